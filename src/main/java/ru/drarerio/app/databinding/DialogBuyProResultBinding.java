/*
 * Binds a card-rooted result dialog layout: inflate creates the layout and hands its root to bind,
 * which resolves five required children by id and stores them in final fields. A missing child
 * stops binding with an exception that names it, so callers never get a binding with a null field.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class DialogBuyProResultBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final MaterialCardView cardView;

  public final LinearLayout contentLayout;

  public final ImageView iconImage;

  public final MaterialTextView titleText;

  public final MaterialTextView messageText;

  private DialogBuyProResultBinding(MaterialCardView rootView,
      MaterialCardView cardView, LinearLayout contentLayout,
      ImageView iconImage, MaterialTextView titleText,
      MaterialTextView messageText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static DialogBuyProResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBuyProResultBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used here only to size the root's layout params. The root is added to parent
    // afterwards, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(2131558466, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBuyProResultBinding bind(View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. id is assigned before each lookup so
    // the failure path below reports the view that was actually missing.
    missingId: {
      id = 2131361982;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131362192;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362602;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The same numeric id appears in other bindings here. Each lookup is scoped to its own
      // rootView, so it resolves to this layout's view only.
      id = 2131363094;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView messageText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView. cardView is a different view, found by id under that
      // root.
      return new DialogBuyProResultBinding((MaterialCardView) rootView, cardView, contentLayout,
          iconImage, titleText, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of a card-rooted dialog layout with a buy button, badge,
 * icon and four texts. inflate builds the layout from its resource id and passes the root to bind.
 * bind looks up each required child by id, in a fixed order, and either returns a binding holding
 * all of them or throws an exception naming the first id it could not find. A returned binding
 * therefore has every field set, and because the fields are final they never change.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.ProBadgeView;

public final class DialogBuyProFeatureBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns the same view that was passed to bind.
   */
  private final MaterialCardView rootView;

  public final MaterialCardView cardView;

  public final MaterialButton buyButton;

  public final ProBadgeView proBadge;

  public final ImageView iconImage;

  public final MaterialTextView titleText;

  public final MaterialTextView subtitleText;

  public final MaterialTextView priceText;

  public final MaterialTextView footerText;

  private DialogBuyProFeatureBinding(MaterialCardView rootView,
      MaterialCardView cardView, MaterialButton buyButton,
      ProBadgeView proBadge, ImageView iconImage,
      MaterialTextView titleText, MaterialTextView subtitleText,
      MaterialTextView priceText, MaterialTextView footerText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.buyButton = buyButton;
    this.proBadge = proBadge;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.footerText = footerText;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static DialogBuyProFeatureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBuyProFeatureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent
    // without attaching it. Attaching is done by hand below, so bind sees the same root either
    // way. When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(2131558465, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBuyProFeatureBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so a null result that breaks out of this labeled block
    // leaves id naming the missing view. For example, if cardView is found but buyButton is not,
    // the exception names buyButton's id and the later views are never searched.
    missingId: {
      id = 2131361965;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131362019;
      MaterialButton buyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = 2131362311;
      ProBadgeView proBadge = (ProBadgeView) ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      id = 2131362601;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363064;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363094;
      MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363208;
      MaterialTextView priceText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView footerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. rootView itself must be a MaterialCardView,
      // or this cast throws ClassCastException.
      return new DialogBuyProFeatureBinding((MaterialCardView) rootView, cardView, buyButton,
          proBadge, iconImage, titleText, subtitleText, priceText, footerText);
    }
    // getResourceName turns the numeric id into a readable name for the message, so a broken
    // layout fails at once instead of yielding a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

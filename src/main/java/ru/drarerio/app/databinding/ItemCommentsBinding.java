/*
 * Wraps the item_comments layout, a LinearLayout holding a button and a count text view. inflate
 * forwards its root to bind, which requires both ids and otherwise throws a NullPointerException
 * naming the missing one.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * button is R.id.comments_button and countText is R.id.comments, so the plain comments id
   * belongs to the text view, not the button.
   */
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView countText;

  private ItemCommentsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
      @NonNull MaterialTextView countText) {
    this.rootView = rootView;
    this.button = button;
    this.countText = countText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned; a null parent with attachToParent
    // true throws on addView.
    View root = inflater.inflate(R.layout.item_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // comments_button is checked first, so if both views are missing only comments_button is named
    // in the message.
    missingId: {
      id = R.id.comments_button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.comments;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // pass.
      return new ItemCommentsBinding((LinearLayout) rootView, button, countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

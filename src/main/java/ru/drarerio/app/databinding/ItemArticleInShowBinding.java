/*
 * Binds an article row whose root is a LinearLayout holding a PlaceholderAwareShapeableImageView
 * and two TextViews. The inflate overloads create the tree and delegate to bind. bind resolves the
 * three children in a fixed order and returns them with the cast root, or throws for the first
 * missing id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemArticleInShowBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Filled from R.id.articleImageView, not from an id named after the field.
   */
  public final PlaceholderAwareShapeableImageView ivCover;

  public final TextView subtitleView;

  public final TextView titleView;

  private ItemArticleInShowBinding(LinearLayout rootView,
      PlaceholderAwareShapeableImageView ivCover, TextView subtitleView, TextView titleView) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given parent-derived
   * layout params.
   */
  public static ItemArticleInShowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemArticleInShowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout params at this point; if attachToParent is true it must be
    // non-null because addView is called on it.
    View root = inflater.inflate(2131558554, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemArticleInShowBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.articleImageView;
      // A view with this id of another type throws ClassCastException at this assignment instead
      // of breaking out.
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast follows all three lookups; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ItemArticleInShowBinding((LinearLayout) rootView, ivCover, subtitleView,
          titleView);
    }
    // id holds the first id that was not found; for example, a missing subtitleView is reported
    // and titleView is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_simple_header layout, a LinearLayout root with an icon and a caption, to two
 * typed fields. inflate builds the views and passes them to bind. bind finds both by id below the
 * root and throws a NullPointerException naming the first missing id instead of returning a
 * partial instance.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.drarerio.app.R;

public final class ItemSimpleHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view with id headerIcon.
   */
  @NonNull
  public final ImageView ivIconEnd;

  /**
   * Holds the view with id textCaption; typed as a plain TextView, so any TextView subclass in the
   * layout fits.
   */
  @NonNull
  public final TextView textTitle;

  private ItemSimpleHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIconEnd,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.ivIconEnd = ivIconEnd;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows parent for layout params; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_simple_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // headerIcon is looked up before textCaption, so it is the id named when both are absent.
    missingId: {
      id = R.id.headerIcon;
      ImageView ivIconEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconEnd == null) {
        break missingId;
      }

      id = R.id.textCaption;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemSimpleHeaderBinding((LinearLayout) rootView, ivIconEnd, textTitle);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

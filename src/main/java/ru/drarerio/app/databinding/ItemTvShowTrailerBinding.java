/*
 * Binds a MaterialCardView item containing a ConstraintLayout, a video thumbnail and a play button
 * as ImageViews, a MaterialTextView title, and a divider kept as a plain View. inflate builds the
 * card from R.layout.item_tv_show_trailer and hands it to bind. bind looks up the five children by
 * ID in turn and throws at the first one that is absent.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemTvShowTrailerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView ivVideoThumbnail;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final MaterialTextView title;

  /**
   * Typed as plain View, so any view class placed under its ID is accepted.
   */
  @NonNull
  public final View divider;

  private ItemTvShowTrailerBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView ivVideoThumbnail, @NonNull ImageView playButton,
      @NonNull MaterialTextView title, @NonNull View divider) {
    this.rootView = rootView;
    this.layout = layout;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.playButton = playButton;
    this.title = title;
    this.divider = divider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvShowTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvShowTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tv_show_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvShowTrailerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131362136;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = 2131362608;
      // ivVideoThumbnail and playButton are both ImageView and differ only by ID, so exchanging
      // their IDs would compile and silently swap the two fields.
      ImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = 2131362609;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = 2131363225;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363288;
      // Because the target type is View, this lookup can fail only by returning null, never by a
      // class mismatch.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The card root is cast last, after every child is found, so a root of another type throws
      // ClassCastException even when all children exist.
      return new ItemTvShowTrailerBinding((MaterialCardView) rootView, layout, ivVideoThumbnail, playButton,
          title, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

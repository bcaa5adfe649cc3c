/*
 * Gives typed access to the views of the movie profile info item layout, whose root is a
 * FrameLayout. Both inflate overloads inflate R.layout.item_movie_profile_info, optionally attach
 * it, and hand the root to bind. bind requires each listed child id, checked in a fixed order. It
 * returns a fully populated binding or throws with the first id that is missing.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;

/**
 * Built only by bind through the private constructor, so each public field refers to a view found
 * under the root.
 */
public final class ItemMovieProfileInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout containerInfoDrarerioRating;

  @NonNull
  public final LinearLayout infoTop;

  /**
   * Typed as the app's RatingView, so the view under ratingview_user must be that class or a
   * subclass for bind's assignment to succeed.
   */
  @NonNull
  public final RatingView ratingviewUser;

  @NonNull
  public final MaterialTextView tvHeader;

  @NonNull
  public final TextView tvLabelDrarerioRating;

  @NonNull
  public final TextView tvLabelRating;

  @NonNull
  public final TextView tvDrarerioRating;

  @NonNull
  public final TextView tvDrarerioRatingCountOfPeople;

  private ItemMovieProfileInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout containerInfoDrarerioRating, @NonNull LinearLayout infoTop,
      @NonNull RatingView ratingviewUser, @NonNull MaterialTextView tvHeader,
      @NonNull TextView tvLabelDrarerioRating, @NonNull TextView tvLabelRating,
      @NonNull TextView tvDrarerioRating, @NonNull TextView tvDrarerioRatingCountOfPeople) {
    this.rootView = rootView;
    this.containerInfoDrarerioRating = containerInfoDrarerioRating;
    this.infoTop = infoTop;
    this.ratingviewUser = ratingviewUser;
    this.tvHeader = tvHeader;
    this.tvLabelDrarerioRating = tvLabelDrarerioRating;
    this.tvLabelRating = tvLabelRating;
    this.tvDrarerioRating = tvDrarerioRating;
    this.tvDrarerioRatingCountOfPeople = tvDrarerioRatingCountOfPeople;
  }

  /**
   * Returns the FrameLayout root that bind received and cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attachment, so the root has no
   * parent-derived layout params.
   */
  @NonNull
  public static ItemMovieProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the code calls parent.addView on it.
   */
  @NonNull
  public static ItemMovieProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the item's root, not parent; parent still
    // supplies the layout params type.
    View root = inflater.inflate(R.layout.item_movie_profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's FrameLayout root; the ids are searched beneath it, and a root
   * of another type fails the final cast.
   */
  @NonNull
  public static ItemMovieProfileInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // container_info_drarerio_rating is checked first, so if it and tv_header are both missing,
    // only container_info_drarerio_rating appears in the error.
    missingId: {
      id = R.id.container_info_drarerio_rating;
      ConstraintLayout containerInfoDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (containerInfoDrarerioRating == null) {
        break missingId;
      }

      id = R.id.info_top;
      LinearLayout infoTop = ViewBindings.findChildViewById(rootView, id);
      if (infoTop == null) {
        break missingId;
      }

      id = R.id.ratingview_user;
      RatingView ratingviewUser = ViewBindings.findChildViewById(rootView, id);
      if (ratingviewUser == null) {
        break missingId;
      }

      id = R.id.tv_header;
      MaterialTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_label_drarerio_rating;
      TextView tvLabelDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDrarerioRating == null) {
        break missingId;
      }

      id = R.id.tv_label_rating;
      TextView tvLabelRating = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelRating == null) {
        break missingId;
      }

      id = R.id.tv_drarerio_rating;
      TextView tvDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (tvDrarerioRating == null) {
        break missingId;
      }

      id = R.id.tv_drarerio_rating_count_of_people;
      TextView tvDrarerioRatingCountOfPeople = ViewBindings.findChildViewById(rootView, id);
      if (tvDrarerioRatingCountOfPeople == null) {
        break missingId;
      }

      return new ItemMovieProfileInfoBinding((FrameLayout) rootView, containerInfoDrarerioRating,
          infoTop, ratingviewUser, tvHeader, tvLabelDrarerioRating, tvLabelRating, tvDrarerioRating,
          tvDrarerioRatingCountOfPeople);
    }
    // The message carries the resolved name, e.g.
    // ru.drarerio.app:id/tv_drarerio_rating_count_of_people for the last check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

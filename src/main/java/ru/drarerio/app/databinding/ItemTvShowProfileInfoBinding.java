/*
 * Gives typed access to the views of the TV show profile info item layout, whose root is a
 * LinearLayout. inflate builds R.layout.item_tv_show_profile_info, optionally adds it to a parent,
 * and hands the root to bind. bind requires each child id in a fixed order and either returns a
 * binding with all fields set or throws, naming the first missing id. Its rating ids share names
 * with ItemMovieProfileInfoBinding, and it also requires the watch-status views.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;

/**
 * The private constructor means instances come only from bind, after every lookup has succeeded.
 */
public final class ItemTvShowProfileInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView btnWatchStatus;

  @NonNull
  public final ConstraintLayout containerInfoDrarerioRating;

  @NonNull
  public final LinearLayout infoTop;

  @NonNull
  public final ProgressBar pbWatchStatus;

  /**
   * Typed as the app's RatingView, so the view under ratingview_user must be that class or a
   * subclass for the assignment in bind to succeed.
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

  @NonNull
  public final MaterialTextView tvWatchStatusLabel;

  private ItemTvShowProfileInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView btnWatchStatus,
      @NonNull ConstraintLayout containerInfoDrarerioRating, @NonNull LinearLayout infoTop,
      @NonNull ProgressBar pbWatchStatus, @NonNull RatingView ratingviewUser,
      @NonNull MaterialTextView tvHeader, @NonNull TextView tvLabelDrarerioRating,
      @NonNull TextView tvLabelRating, @NonNull TextView tvDrarerioRating,
      @NonNull TextView tvDrarerioRatingCountOfPeople, @NonNull MaterialTextView tvWatchStatusLabel) {
    this.rootView = rootView;
    this.btnWatchStatus = btnWatchStatus;
    this.containerInfoDrarerioRating = containerInfoDrarerioRating;
    this.infoTop = infoTop;
    this.pbWatchStatus = pbWatchStatus;
    this.ratingviewUser = ratingviewUser;
    this.tvHeader = tvHeader;
    this.tvLabelDrarerioRating = tvLabelDrarerioRating;
    this.tvLabelRating = tvLabelRating;
    this.tvDrarerioRating = tvDrarerioRating;
    this.tvDrarerioRatingCountOfPeople = tvDrarerioRatingCountOfPeople;
    this.tvWatchStatusLabel = tvWatchStatusLabel;
  }

  /**
   * Returns the LinearLayout root that bind received and cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is detached and has no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ItemTvShowProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent works only with attachToParent false; with true, parent.addView is called and
   * throws a NullPointerException.
   */
  @NonNull
  public static ItemTvShowProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, which bind needs, rather
    // than parent.
    View root = inflater.inflate(R.layout.item_tv_show_profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's LinearLayout root; a different root type passes the lookups but
   * fails the cast when the binding is built.
   */
  @NonNull
  public static ItemTvShowProfileInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // R.id constants are shared across the app's layouts, so btn_watch_status here is the same
    // value that ItemMoviePosterBinding looks up under its own root; it is checked first and is
    // the id named if it and later ids are all missing.
    missingId: {
      id = R.id.btn_watch_status;
      MaterialCardView btnWatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchStatus == null) {
        break missingId;
      }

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

      id = R.id.pb_watch_status;
      ProgressBar pbWatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbWatchStatus == null) {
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

      id = R.id.tv_watch_status_label;
      MaterialTextView tvWatchStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchStatusLabel == null) {
        break missingId;
      }

      // Reached only after all lookups returned views; the cast to LinearLayout is the last step
      // that can fail.
      return new ItemTvShowProfileInfoBinding((LinearLayout) rootView, btnWatchStatus,
          containerInfoDrarerioRating, infoTop, pbWatchStatus, ratingviewUser, tvHeader,
          tvLabelDrarerioRating, tvLabelRating, tvDrarerioRating, tvDrarerioRatingCountOfPeople,
          tvWatchStatusLabel);
    }
    // The resolved name is in package:type/entry form, e.g. ru.drarerio.app:id/pb_watch_status
    // when the progress bar id is not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

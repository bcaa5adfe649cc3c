/*
 * Gives typed access to the views of the movie poster item layout, whose root is a
 * ConstraintLayout. inflate builds the tree from R.layout.item_movie_poster and passes its root to
 * bind. bind can also be called directly on a tree inflated elsewhere. bind fetches each required
 * child id in turn and either returns a binding with every field set or throws, naming the first
 * absent id. The fields are final and set once, so a binding only mirrors the views it was built
 * from.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

/**
 * The private constructor leaves bind as the single place instances are made, so its null checks
 * hold for every field.
 */
public final class ItemMoviePosterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnWatchStatus;

  @NonNull
  public final MaterialCardView btnWatchStatusCounter;

  @NonNull
  public final MaterialCardView containerPoster;

  /**
   * Declared as ShapeableImageView while the next field is a plain ImageView; bind's lookup result
   * is assigned to the declared type, so the layout's view under iv_poster must be assignable to
   * it or bind fails with a ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivPoster;

  @NonNull
  public final ImageView ivPosterWithBlur;

  @NonNull
  public final ProgressBar pbWatchStatus;

  @NonNull
  public final View scrimBottomWhite;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final MaterialTextView tvTitleOriginal;

  @NonNull
  public final MaterialTextView tvWatchCount;

  @NonNull
  public final MaterialTextView tvWatchStatusLabel;

  @NonNull
  public final MaterialTextView tvWatchStatusLabelFake;

  private ItemMoviePosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnWatchStatus, @NonNull MaterialCardView btnWatchStatusCounter,
      @NonNull MaterialCardView containerPoster, @NonNull ShapeableImageView ivPoster,
      @NonNull ImageView ivPosterWithBlur, @NonNull ProgressBar pbWatchStatus,
      @NonNull View scrimBottomWhite, @NonNull MaterialTextView tvTitle,
      @NonNull MaterialTextView tvTitleOriginal, @NonNull MaterialTextView tvWatchCount,
      @NonNull MaterialTextView tvWatchStatusLabel, @NonNull MaterialTextView tvWatchStatusLabelFake) {
    this.rootView = rootView;
    this.btnWatchStatus = btnWatchStatus;
    this.btnWatchStatusCounter = btnWatchStatusCounter;
    this.containerPoster = containerPoster;
    this.ivPoster = ivPoster;
    this.ivPosterWithBlur = ivPosterWithBlur;
    this.pbWatchStatus = pbWatchStatus;
    this.scrimBottomWhite = scrimBottomWhite;
    this.tvTitle = tvTitle;
    this.tvTitleOriginal = tvTitleOriginal;
    this.tvWatchCount = tvWatchCount;
    this.tvWatchStatusLabel = tvWatchStatusLabel;
    this.tvWatchStatusLabelFake = tvWatchStatusLabelFake;
  }

  /**
   * Returns the ConstraintLayout root, which is the view the caller places in its container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the returned root is detached and carries no layout params derived from a
   * container.
   */
  @NonNull
  public static ItemMoviePosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is accepted only with attachToParent false; otherwise parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ItemMoviePosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the item's own root rather than
    // parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.item_movie_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView should be this layout's top ConstraintLayout; a root of another type can pass every
   * lookup and still fail the cast when the binding is built.
   */
  @NonNull
  public static ItemMoviePosterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in declaration order, so the reported id is the earliest missing one in this
    // sequence; e.g. btn_watch_status_counter is named before tv_title if both are absent.
    missingId: {
      id = R.id.btn_watch_status;
      MaterialCardView btnWatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchStatus == null) {
        break missingId;
      }

      id = R.id.btn_watch_status_counter;
      MaterialCardView btnWatchStatusCounter = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchStatusCounter == null) {
        break missingId;
      }

      id = R.id.container_poster;
      MaterialCardView containerPoster = ViewBindings.findChildViewById(rootView, id);
      if (containerPoster == null) {
        break missingId;
      }

      id = R.id.iv_poster;
      ShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.iv_poster_with_blur;
      ImageView ivPosterWithBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivPosterWithBlur == null) {
        break missingId;
      }

      id = R.id.pb_watch_status;
      ProgressBar pbWatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbWatchStatus == null) {
        break missingId;
      }

      id = R.id.scrim_bottom_white;
      View scrimBottomWhite = ViewBindings.findChildViewById(rootView, id);
      if (scrimBottomWhite == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_original;
      MaterialTextView tvTitleOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOriginal == null) {
        break missingId;
      }

      id = R.id.tv_watch_count;
      MaterialTextView tvWatchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchCount == null) {
        break missingId;
      }

      id = R.id.tv_watch_status_label;
      MaterialTextView tvWatchStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchStatusLabel == null) {
        break missingId;
      }

      // This is the last lookup; past it, every local holds a non-null view.
      id = R.id.tv_watch_status_label_fake;
      MaterialTextView tvWatchStatusLabelFake = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchStatusLabelFake == null) {
        break missingId;
      }

      return new ItemMoviePosterBinding((ConstraintLayout) rootView, btnWatchStatus,
          btnWatchStatusCounter, containerPoster, ivPoster, ivPosterWithBlur, pbWatchStatus,
          scrimBottomWhite, tvTitle, tvTitleOriginal, tvWatchCount, tvWatchStatusLabel,
          tvWatchStatusLabelFake);
    }
    // getResourceName gives the full package:type/entry name, such as
    // ru.drarerio.app:id/tv_watch_count when R.id.tv_watch_count is not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

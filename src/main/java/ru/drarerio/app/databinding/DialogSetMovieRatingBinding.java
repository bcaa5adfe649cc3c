/*
 * Gives typed access to the views of the movie-rating dialog layout, whose root is a
 * NestedScrollView. An instance comes either from inflate, which inflates
 * R.layout.dialog_set_movie_rating and may attach it to a parent, or from bind on a tree that is
 * already inflated. Both inflate overloads end in bind. bind looks up each required child id in a
 * fixed order. It either returns a binding whose fields are all non-null or throws, naming the
 * first id it could not find.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

/**
 * The constructor is private, so instances are made only in bind, and bind's null checks cover
 * every field before it is set.
 */
public final class DialogSetMovieRatingBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The four barriers are ConstraintLayout helper views, yet bind requires each of them like any
   * visible child, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrierRatingBottom;

  @NonNull
  public final Barrier barrierRatingEnd;

  @NonNull
  public final Barrier barrierRatingStart;

  @NonNull
  public final Barrier barrierRatingTop;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final ConstraintLayout containerContent;

  @NonNull
  public final MaterialCardView cvContent;

  @NonNull
  public final MaterialCardView cvPoster;

  @NonNull
  public final MaterialCardView cvRatingBadge;

  @NonNull
  public final MaterialCardView cvSliderBadge;

  @NonNull
  public final View divider;

  @NonNull
  public final ShapeableImageView ivBlur;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivPoster;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final Slider sliderRating;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView tvNoRatingLabel;

  @NonNull
  public final MaterialTextView tvRating;

  /**
   * Only stores references that bind has already checked; it does no lookups or null checks of its
   * own.
   */
  private DialogSetMovieRatingBinding(@NonNull NestedScrollView rootView,
      @NonNull Barrier barrierRatingBottom, @NonNull Barrier barrierRatingEnd,
      @NonNull Barrier barrierRatingStart, @NonNull Barrier barrierRatingTop,
      @NonNull MaterialButton btnSave, @NonNull ConstraintLayout containerContent,
      @NonNull MaterialCardView cvContent, @NonNull MaterialCardView cvPoster,
      @NonNull MaterialCardView cvRatingBadge, @NonNull MaterialCardView cvSliderBadge,
      @NonNull View divider, @NonNull ShapeableImageView ivBlur,
      @NonNull PlaceholderAwareShapeableImageView ivPoster, @NonNull ImageView ivStar,
      @NonNull Slider sliderRating, @NonNull MaterialTextView title,
      @NonNull MaterialTextView tvNoRatingLabel, @NonNull MaterialTextView tvRating) {
    this.rootView = rootView;
    this.barrierRatingBottom = barrierRatingBottom;
    this.barrierRatingEnd = barrierRatingEnd;
    this.barrierRatingStart = barrierRatingStart;
    this.barrierRatingTop = barrierRatingTop;
    this.btnSave = btnSave;
    this.containerContent = containerContent;
    this.cvContent = cvContent;
    this.cvPoster = cvPoster;
    this.cvRatingBadge = cvRatingBadge;
    this.cvSliderBadge = cvSliderBadge;
    this.divider = divider;
    this.ivBlur = ivBlur;
    this.ivPoster = ivPoster;
    this.ivStar = ivStar;
    this.sliderRating = sliderRating;
    this.title = title;
    this.tvNoRatingLabel = tvNoRatingLabel;
    this.tvRating = tvRating;
  }

  /**
   * Returns the same view that was passed to bind, cast there to NestedScrollView.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes are not turned
   * into layout params, and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static DialogSetMovieRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true the code calls
   * parent.addView, and a null parent throws a NullPointerException.
   */
  @NonNull
  public static DialogSetMovieRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit that
    // parent while still returning the layout's own root; with true it would return parent, and
    // bind would receive the wrong view.
    View root = inflater.inflate(R.layout.dialog_set_movie_rating, parent, false);
    if (attachToParent) {
      // Adding the view after inflation ends with the same tree as inflating attached, but keeps
      // root pointing at the layout's top view for bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView should be the top view of this layout: the ids are searched beneath it, and on
   * success it is cast to NestedScrollView, so a root of any other type fails with a
   * ClassCastException even when every child is found.
   */
  @NonNull
  public static DialogSetMovieRatingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so after a break it holds exactly the id whose lookup
    // returned null; the order of the checks decides which id is reported when several are
    // missing, e.g. with both btn_save and title absent, btn_save is named.
    missingId: {
      id = R.id.barrier_rating_bottom;
      Barrier barrierRatingBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierRatingBottom == null) {
        break missingId;
      }

      id = R.id.barrier_rating_end;
      Barrier barrierRatingEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierRatingEnd == null) {
        break missingId;
      }

      id = R.id.barrier_rating_start;
      Barrier barrierRatingStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierRatingStart == null) {
        break missingId;
      }

      id = R.id.barrier_rating_top;
      Barrier barrierRatingTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierRatingTop == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.container_content;
      ConstraintLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.cv_content;
      MaterialCardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.cv_poster;
      MaterialCardView cvPoster = ViewBindings.findChildViewById(rootView, id);
      if (cvPoster == null) {
        break missingId;
      }

      id = R.id.cv_rating_badge;
      MaterialCardView cvRatingBadge = ViewBindings.findChildViewById(rootView, id);
      if (cvRatingBadge == null) {
        break missingId;
      }

      id = R.id.cv_slider_badge;
      MaterialCardView cvSliderBadge = ViewBindings.findChildViewById(rootView, id);
      if (cvSliderBadge == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_blur;
      ShapeableImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.iv_poster;
      PlaceholderAwareShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.slider_rating;
      Slider sliderRating = ViewBindings.findChildViewById(rootView, id);
      if (sliderRating == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_no_rating_label;
      MaterialTextView tvNoRatingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRatingLabel == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      MaterialTextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new DialogSetMovieRatingBinding((NestedScrollView) rootView, barrierRatingBottom,
          barrierRatingEnd, barrierRatingStart, barrierRatingTop, btnSave, containerContent,
          cvContent, cvPoster, cvRatingBadge, cvSliderBadge, divider, ivBlur, ivPoster, ivStar,
          sliderRating, title, tvNoRatingLabel, tvRating);
    }
    // getResourceName turns the numeric id into package:type/entry form, so a missing tv_rating
    // yields a message ending in ru.drarerio.app:id/tv_rating.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers never receive a partly filled binding; an absent view ends bind with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

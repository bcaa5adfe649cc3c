/*
 * Gives typed access to the fourteen required children of the item_movie_in_search layout, which
 * sits under a ConstraintLayout root and also contains an inner ConstraintLayout. The inflate
 * overloads build the layout and pass its root to bind. bind checks each id in a fixed order and
 * throws NullPointerException naming the first id it cannot find; only a full pass reaches the
 * private constructor. Both icon_view and iconView are looked up as separate ids, and the layout
 * must contain views for both.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemMovieInSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout only after every child is
   * found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Taken from the id content_container. This is a nested ConstraintLayout, separate from the
   * root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Taken from the id badge_card.
   */
  @NonNull
  public final MaterialCardView cvRating;

  /**
   * Taken from the id icon_view, which is not the same id as the iconView lookup that fills
   * ivDragHandle.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivPoster;

  @NonNull
  public final ImageView ivDragHandle;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView tvTitleOriginal;

  @NonNull
  public final MaterialTextView tvYear;

  /**
   * This field and the next three come from subtitle_text, secondary_text, count_text and
   * duration_text, in that order.
   */
  @NonNull
  public final MaterialTextView genreText;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialTextView tvViews;

  @NonNull
  public final MaterialTextView tvRole;

  /**
   * Private, so bind is the only caller, and it passes only references it has checked for null.
   */
  private ItemMovieInSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialCardView cardView,
      @NonNull MaterialCardView cvRating, @NonNull ImageView iconView,
      @NonNull PlaceholderAwareShapeableImageView ivPoster, @NonNull ImageView ivDragHandle,
      @NonNull ImageView imageTwo, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView tvTitleOriginal, @NonNull MaterialTextView tvYear,
      @NonNull MaterialTextView genreText, @NonNull MaterialTextView ratingText,
      @NonNull MaterialTextView tvViews, @NonNull MaterialTextView tvRole) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.cvRating = cvRating;
    this.iconView = iconView;
    this.ivPoster = ivPoster;
    this.ivDragHandle = ivDragHandle;
    this.imageTwo = imageTwo;
    this.titleText = titleText;
    this.tvTitleOriginal = tvTitleOriginal;
    this.tvYear = tvYear;
    this.genreText = genreText;
    this.ratingText = ratingText;
    this.tvViews = tvViews;
    this.tvRole = tvRole;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout attributes on the root element do not become layout
   * params until the caller attaches the view.
   */
  @NonNull
  public static ItemMovieInSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieInSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false so the returned view is this layout's root rather than the parent.
    // Attaching is done afterwards, and a true attachToParent needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.item_movie_in_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieInSearchBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // A failed lookup leaves id set to the id that failed and jumps to the throw below. With
    // content_container and year_text both missing, only content_container appears in the message
    // because it is checked first.
    missingId: {
      id = R.id.content_container;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.badge_card;
      MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.poster_image;
      PlaceholderAwareShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      // The drag handle is iconView, the view MovieSearchDelegate long-presses to start a drag.
      id = R.id.iconView;
      ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.original_title_text;
      MaterialTextView tvTitleOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOriginal == null) {
        break missingId;
      }

      id = R.id.year_text;
      MaterialTextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      MaterialTextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      MaterialTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.count_text;
      MaterialTextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.duration_text;
      MaterialTextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      // The root is cast after all fourteen lookups, so a missing child is reported before a root
      // of the wrong type.
      return new ItemMovieInSearchBinding((ConstraintLayout) rootView, contentLayout, cardView,
          cvRating, iconView, ivPoster, ivDragHandle, imageTwo, titleText, tvTitleOriginal,
          tvYear, genreText, ratingText, tvViews, tvRole);
    }
    // Gives the readable package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

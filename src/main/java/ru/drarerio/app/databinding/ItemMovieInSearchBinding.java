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

/**
 * Binds item_movie_in_search under a ConstraintLayout root. All fifteen fields are set together or
 * bind throws.
 */
public final class ItemMovieInSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialCardView badgeCard;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final PlaceholderAwareShapeableImageView posterImage;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView originalTitleText;

  @NonNull
  public final MaterialTextView yearText;

  @NonNull
  public final MaterialTextView genreText;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialTextView countText;

  @NonNull
  public final MaterialTextView durationText;

  private ItemMovieInSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialCardView cardView,
      @NonNull MaterialCardView badgeCard, @NonNull ImageView iconView,
      @NonNull PlaceholderAwareShapeableImageView posterImage, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView originalTitleText, @NonNull MaterialTextView yearText,
      @NonNull MaterialTextView genreText, @NonNull MaterialTextView ratingText,
      @NonNull MaterialTextView countText, @NonNull MaterialTextView durationText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.badgeCard = badgeCard;
    this.iconView = iconView;
    this.posterImage = posterImage;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.titleText = titleText;
    this.originalTitleText = originalTitleText;
    this.yearText = yearText;
    this.genreText = genreText;
    this.ratingText = ratingText;
    this.countText = countText;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieInSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieInSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null.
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
    missingId: {
      // contentLayout is bound to content_container, a second ConstraintLayout below the root.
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
      MaterialCardView badgeCard = ViewBindings.findChildViewById(rootView, id);
      if (badgeCard == null) {
        break missingId;
      }

      // Here icon_view is an ImageView kept as iconView. ItemListInUserListsBinding binds the same
      // id to imageFive.
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.poster_image;
      PlaceholderAwareShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      // This layout uses image_one and image_two, not the image_first ids of the list layouts.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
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
      MaterialTextView originalTitleText = ViewBindings.findChildViewById(rootView, id);
      if (originalTitleText == null) {
        break missingId;
      }

      id = R.id.year_text;
      MaterialTextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // genreText comes from subtitle_text and ratingText from secondary_text. The field names and
      // the ids differ, so both must change together.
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
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      MaterialTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      return new ItemMovieInSearchBinding((ConstraintLayout) rootView, contentLayout, cardView,
          badgeCard, iconView, posterImage, imageOne, imageTwo, titleText, originalTitleText,
          yearText, genreText, ratingText, countText, durationText);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

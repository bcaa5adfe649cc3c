package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.ShowStatusView;

/**
 * Holds direct references to the views of one inflated poster item. bind only returns once all
 * seventeen child views are found, so no field is ever null.
 */
public final class ItemContentPosterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView posterImage;

  @NonNull
  public final ShapeableImageView backdropImage;

  @NonNull
  public final MaterialCardView cardOne;

  @NonNull
  public final MaterialCardView cardTwo;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final MaterialCardView cardThree;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final View overlayView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialTextView yearText;

  @NonNull
  public final MaterialTextView genreText;

  @NonNull
  public final ShowStatusView statusView;

  private ItemContentPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView posterImage, @NonNull ShapeableImageView backdropImage,
      @NonNull MaterialCardView cardOne, @NonNull MaterialCardView cardTwo,
      @NonNull LinearLayout infoLayout, @NonNull MaterialCardView cardThree,
      @NonNull ShapeableImageView avatarImage, @NonNull ImageView badgeIcon,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull View overlayView,
      @NonNull Space spacer, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull MaterialTextView ratingText,
      @NonNull MaterialTextView yearText, @NonNull MaterialTextView genreText,
      @NonNull ShowStatusView statusView) {
    this.rootView = rootView;
    this.posterImage = posterImage;
    this.backdropImage = backdropImage;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.infoLayout = infoLayout;
    this.cardThree = cardThree;
    this.avatarImage = avatarImage;
    this.badgeIcon = badgeIcon;
    this.progressIndicator = progressIndicator;
    this.overlayView = overlayView;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.ratingText = ratingText;
    this.yearText = yearText;
    this.genreText = genreText;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches manually, so the parent only contributes layout params here.
    // attachToParent true with a null parent ends in NullPointerException from addView.
    View root = inflater.inflate(2131558570, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentPosterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so breaking out leaves the ID of the first absent view for
    // the error below. Reordering these checks changes which view is named when several are
    // missing.
    missingId: {
      id = 2131362045;
      ShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = 2131362047;
      ShapeableImageView backdropImage = ViewBindings.findChildViewById(rootView, id);
      if (backdropImage == null) {
        break missingId;
      }

      id = 2131362051;
      MaterialCardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = 2131362052;
      MaterialCardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = 2131362143;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131362195;
      MaterialCardView cardThree = ViewBindings.findChildViewById(rootView, id);
      if (cardThree == null) {
        break missingId;
      }

      // This ID is also coverImage's in ItemContentInCollectionBinding. Lookups search only under
      // this root, so the two layouts do not clash.
      id = 2131362597;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131362599;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = 2131362810;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131362874;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = 2131362937;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363216;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363230;
      MaterialTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131363232;
      MaterialTextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = 2131363234;
      MaterialTextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = 2131363255;
      ShowStatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported ahead of
      // a wrong root type. A root that is not a ConstraintLayout throws ClassCastException here.
      return new ItemContentPosterBinding((ConstraintLayout) rootView, posterImage, backdropImage,
          cardOne, cardTwo, infoLayout, cardThree, avatarImage, badgeIcon, progressIndicator,
          overlayView, spacer, titleText, subtitleText, ratingText, yearText, genreText,
          statusView);
    }
    // Converts the remaining ID to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

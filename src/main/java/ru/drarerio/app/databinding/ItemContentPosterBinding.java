/*
 * Gives typed access to the views of a poster item whose root is a ConstraintLayout, so an adapter
 * or screen can fill and toggle them without repeated tree searches. Inflate builds the tree and
 * hands the root to bind, or callers pass an existing view to bind themselves. Bind resolves each
 * required child by ID, failing on the first one absent, and only then builds the instance. The
 * binding owns no state beyond these final references to one inflated tree.
 */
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

public final class ItemContentPosterBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns it as a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivPoster;

  @NonNull
  public final ShapeableImageView containerPoster;

  @NonNull
  public final MaterialCardView cardOne;

  @NonNull
  public final MaterialCardView btnTop250;

  @NonNull
  public final LinearLayout containerBadges;

  @NonNull
  public final MaterialCardView btnTrending;

  @NonNull
  public final ShapeableImageView btnWatchStatusCounter;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final CircularProgressIndicator pbWatchStatus;

  @NonNull
  public final View overlayView;

  @NonNull
  public final Space spaceBadges;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView tvTitleOriginal;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialTextView tvWatchStatusLabel;

  @NonNull
  public final MaterialTextView genreText;

  @NonNull
  public final ShowStatusView vStatus;

  /**
   * Reachable only from bind, so every reference it stores was found in the same view tree.
   */
  private ItemContentPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivPoster, @NonNull ShapeableImageView containerPoster,
      @NonNull MaterialCardView cardOne, @NonNull MaterialCardView btnTop250,
      @NonNull LinearLayout containerBadges, @NonNull MaterialCardView btnTrending,
      @NonNull ShapeableImageView btnWatchStatusCounter, @NonNull ImageView badgeIcon,
      @NonNull CircularProgressIndicator pbWatchStatus, @NonNull View overlayView,
      @NonNull Space spaceBadges, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView tvTitleOriginal, @NonNull MaterialTextView ratingText,
      @NonNull MaterialTextView tvWatchStatusLabel, @NonNull MaterialTextView genreText,
      @NonNull ShowStatusView vStatus) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.containerPoster = containerPoster;
    this.cardOne = cardOne;
    this.btnTop250 = btnTop250;
    this.containerBadges = containerBadges;
    this.btnTrending = btnTrending;
    this.btnWatchStatusCounter = btnWatchStatusCounter;
    this.badgeIcon = badgeIcon;
    this.pbWatchStatus = pbWatchStatus;
    this.overlayView = overlayView;
    this.spaceBadges = spaceBadges;
    this.titleText = titleText;
    this.tvTitleOriginal = tvTitleOriginal;
    this.ratingText = ratingText;
    this.tvWatchStatusLabel = tvWatchStatusLabel;
    this.genreText = genreText;
    this.vStatus = vStatus;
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
    // The attachToRoot argument is always false so that the returned View is the new root, which
    // bind requires; the parent, if given, only supplies layout params.
    View root = inflater.inflate(2131558570, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException, so
    // callers pair true with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentPosterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first null breaks here to the error path, leaving id
    // set to that view's ID.
    missingId: {
      id = 2131362045;
      // Searches only below rootView. A match of the wrong class throws ClassCastException at this
      // assignment instead of producing the missing-view message.
      ShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = 2131362047;
      ShapeableImageView containerPoster = ViewBindings.findChildViewById(rootView, id);
      if (containerPoster == null) {
        break missingId;
      }

      id = 2131362051;
      MaterialCardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = 2131362052;
      MaterialCardView btnTop250 = ViewBindings.findChildViewById(rootView, id);
      if (btnTop250 == null) {
        break missingId;
      }

      id = 2131362143;
      LinearLayout containerBadges = ViewBindings.findChildViewById(rootView, id);
      if (containerBadges == null) {
        break missingId;
      }

      id = 2131362195;
      MaterialCardView btnTrending = ViewBindings.findChildViewById(rootView, id);
      if (btnTrending == null) {
        break missingId;
      }

      id = 2131362597;
      ShapeableImageView btnWatchStatusCounter = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchStatusCounter == null) {
        break missingId;
      }

      id = 2131362599;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = 2131362810;
      CircularProgressIndicator pbWatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbWatchStatus == null) {
        break missingId;
      }

      id = 2131362874;
      // Typed as plain View, so any view class carrying this ID is accepted; only its presence is
      // checked.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = 2131362937;
      Space spaceBadges = ViewBindings.findChildViewById(rootView, id);
      if (spaceBadges == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363216;
      MaterialTextView tvTitleOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOriginal == null) {
        break missingId;
      }

      id = 2131363230;
      MaterialTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131363232;
      MaterialTextView tvWatchStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchStatusLabel == null) {
        break missingId;
      }

      id = 2131363234;
      MaterialTextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = 2131363255;
      // A custom view type; a view with this ID that is not a ShowStatusView fails the assignment
      // with ClassCastException.
      ShowStatusView vStatus = ViewBindings.findChildViewById(rootView, id);
      if (vStatus == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all sixteen child lookups succeed. A root
      // of another type therefore throws ClassCastException here, even though every child was
      // found.
      return new ItemContentPosterBinding((ConstraintLayout) rootView, ivPoster, containerPoster,
          cardOne, btnTop250, containerBadges, btnTrending, btnWatchStatusCounter, badgeIcon, pbWatchStatus,
          overlayView, spaceBadges, titleText, tvTitleOriginal, ratingText, tvWatchStatusLabel, genreText,
          vStatus);
    }
    // Runs only after a break; getResourceName converts the failed integer ID into a resource name
    // so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout without one of the required views fails at once, instead of handing callers a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

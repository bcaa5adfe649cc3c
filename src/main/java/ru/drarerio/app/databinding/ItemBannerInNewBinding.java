package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import ru.drarerio.app.ui.custom.views.ProBadgeView;

/**
 * Holds the views of item_banner_in_new, each looked up once by id. Every field is non-null once
 * an instance exists, because bind never constructs one when any required id is absent.
 */
public final class ItemBannerInNewBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

@NonNull
public final Barrier barrierFirst;

@NonNull
public final Barrier barrierSecond;

@NonNull
public final View separatorView;

@NonNull
public final MaterialButton actionButton;

@NonNull
public final ImageView iconImage;

@NonNull
public final LinearLayout contentLayout;

@NonNull
public final ConstraintLayout containerLayout;

@NonNull
public final MaterialCardView cardView;

@NonNull
public final View overlayView;

@NonNull
public final Guideline guideline;

@NonNull
public final PlaceholderAwareShapeableImageView posterImage;

@NonNull
public final ImageView badgeImage;

@NonNull
public final CircularProgressIndicator progressIndicator;

@NonNull
public final ProBadgeView proBadge;

@NonNull
public final MaterialTextView titleText;

@NonNull
public final MaterialTextView subtitleText;

@NonNull
public final MaterialTextView descriptionText;

@NonNull
public final MaterialTextView footerText;

private ItemBannerInNewBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrierFirst,
    @NonNull Barrier barrierSecond, @NonNull View separatorView,
    @NonNull MaterialButton actionButton, @NonNull ImageView iconImage,
    @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout containerLayout,
    @NonNull MaterialCardView cardView, @NonNull View overlayView, @NonNull Guideline guideline,
    @NonNull PlaceholderAwareShapeableImageView posterImage, @NonNull ImageView badgeImage,
    @NonNull CircularProgressIndicator progressIndicator, @NonNull ProBadgeView proBadge,
    @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
    @NonNull MaterialTextView descriptionText, @NonNull MaterialTextView footerText) {
  this.rootView = rootView;
  this.barrierFirst = barrierFirst;
  this.barrierSecond = barrierSecond;
  this.separatorView = separatorView;
  this.actionButton = actionButton;
  this.iconImage = iconImage;
  this.contentLayout = contentLayout;
  this.containerLayout = containerLayout;
  this.cardView = cardView;
  this.overlayView = overlayView;
  this.guideline = guideline;
  this.posterImage = posterImage;
  this.badgeImage = badgeImage;
  this.progressIndicator = progressIndicator;
  this.proBadge = proBadge;
  this.titleText = titleText;
  this.subtitleText = subtitleText;
  this.descriptionText = descriptionText;
  this.footerText = footerText;
}

/**
 * Returns the same FrameLayout that bind was given, or that inflate produced. It is not a copy.
 */
@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

/**
 * Inflates with no parent, so the root gets no layout params from a container and is left
 * unattached.
 */
@NonNull
public static ItemBannerInNewBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * The inflater is never allowed to attach the view itself. When attachToParent is true, the root
 * is added afterwards with addView, so parent must then be non-null or addView throws
 * NullPointerException.
 */
@NonNull
public static ItemBannerInNewBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent with false still gives the root the parent's layout params while putting off
  // attachment.
  View root = inflater.inflate(R.layout.item_banner_in_new, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Requires every listed id to be found under rootView, and rootView itself to be a FrameLayout.
 * Otherwise it throws a NullPointerException naming the first missing id, or a ClassCastException
 * from the cast below.
 */
@NonNull
public static ItemBannerInNewBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  // Checks run in field order, from barrier_first to footer_text. With several ids absent, only
  // the earliest one in that order is reported.
  missingId: {
    id = R.id.barrier_first;
    Barrier barrierFirst = ViewBindings.findChildViewById(rootView, id);
    if (barrierFirst == null) {
      break missingId;
    }

    id = R.id.barrier_second;
    Barrier barrierSecond = ViewBindings.findChildViewById(rootView, id);
    if (barrierSecond == null) {
      break missingId;
    }

    id = R.id.separator_view;
    View separatorView = ViewBindings.findChildViewById(rootView, id);
    if (separatorView == null) {
      break missingId;
    }

    id = R.id.action_button;
    MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
    if (actionButton == null) {
      break missingId;
    }

    id = R.id.icon_image;
    ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
    if (iconImage == null) {
      break missingId;
    }

    id = R.id.content_layout;
    LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
    if (contentLayout == null) {
      break missingId;
    }

    id = R.id.container_layout;
    ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
    if (containerLayout == null) {
      break missingId;
    }

    id = R.id.card_view;
    MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
    if (cardView == null) {
      break missingId;
    }

    id = R.id.overlay_view;
    View overlayView = ViewBindings.findChildViewById(rootView, id);
    if (overlayView == null) {
      break missingId;
    }

    id = R.id.guideline;
    Guideline guideline = ViewBindings.findChildViewById(rootView, id);
    if (guideline == null) {
      break missingId;
    }

    id = R.id.poster_image;
    PlaceholderAwareShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
    if (posterImage == null) {
      break missingId;
    }

    id = R.id.badge_image;
    ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
    if (badgeImage == null) {
      break missingId;
    }

    id = R.id.progress_indicator;
    CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
    if (progressIndicator == null) {
      break missingId;
    }

    id = R.id.pro_badge;
    ProBadgeView proBadge = ViewBindings.findChildViewById(rootView, id);
    if (proBadge == null) {
      break missingId;
    }

    id = R.id.title_text;
    MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      break missingId;
    }

    id = R.id.subtitle_text;
    MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
    if (subtitleText == null) {
      break missingId;
    }

    id = R.id.description_text;
    MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
    if (descriptionText == null) {
      break missingId;
    }

    id = R.id.footer_text;
    MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
    if (footerText == null) {
      break missingId;
    }

    // Fails with ClassCastException if the layout's root stops being a FrameLayout.
    return new ItemBannerInNewBinding((FrameLayout) rootView, barrierFirst, barrierSecond,
        separatorView, actionButton, iconImage, contentLayout, containerLayout, cardView,
        overlayView, guideline, posterImage, badgeImage, progressIndicator, proBadge, titleText,
        subtitleText, descriptionText, footerText);
  }
  // Only reached through a break, so id still holds the lookup that failed. getResourceName turns
  // it into a readable name for the message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

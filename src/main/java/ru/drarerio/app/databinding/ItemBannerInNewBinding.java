/*
 * Binds the views of the item_banner_in_new layout to typed final fields so callers can reach them
 * without their own lookups. Both inflate overloads load the layout and pass its root to bind.
 * bind looks up eighteen child ids in a fixed order and only then builds the object through the
 * private constructor. The first id it cannot find stops the lookups and is named in a
 * NullPointerException, so a returned binding has every field set.
 */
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

public final class ItemBannerInNewBinding implements ViewBinding {
/**
 * The layout's top view, kept as a FrameLayout; bind casts whatever view it receives, so a root of
 * any other type fails with a ClassCastException before a binding exists.
 */
@NonNull
private final FrameLayout rootView;

@NonNull
public final Barrier barrierFirst;

@NonNull
public final Barrier barrierSecond;

/**
 * Bound from id separator_view; several fields here are looked up by ids that differ from their
 * names, so trace a field to the layout by the id used in bind.
 */
@NonNull
public final View dividerView;

@NonNull
public final MaterialButton actionButton;

/**
 * Bound from id icon_image.
 */
@NonNull
public final ImageView btnClose;

@NonNull
public final LinearLayout contentLayout;

@NonNull
public final ConstraintLayout containerLayout;

@NonNull
public final MaterialCardView cvBanner;

/**
 * Bound from id overlay_view.
 */
@NonNull
public final View bg;

@NonNull
public final Guideline guideline;

@NonNull
public final PlaceholderAwareShapeableImageView ivBannerImage;

/**
 * Bound from id badge_image.
 */
@NonNull
public final ImageView ivBg;

@NonNull
public final CircularProgressIndicator pbImage;

@NonNull
public final ProBadgeView proBadgeAfterHeader;

@NonNull
public final MaterialTextView tvHeader;

@NonNull
public final MaterialTextView tvSubheader;

@NonNull
public final MaterialTextView tvBannerDescription;

@NonNull
public final MaterialTextView tvButtonDescription;

/**
 * Private, so instances come only from bind; it stores each argument without checking, relying on
 * bind to have rejected every null.
 */
private ItemBannerInNewBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrierFirst,
    @NonNull Barrier barrierSecond, @NonNull View dividerView,
    @NonNull MaterialButton actionButton, @NonNull ImageView btnClose,
    @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout containerLayout,
    @NonNull MaterialCardView cvBanner, @NonNull View bg, @NonNull Guideline guideline,
    @NonNull PlaceholderAwareShapeableImageView ivBannerImage, @NonNull ImageView ivBg,
    @NonNull CircularProgressIndicator pbImage, @NonNull ProBadgeView proBadgeAfterHeader,
    @NonNull MaterialTextView tvHeader, @NonNull MaterialTextView tvSubheader,
    @NonNull MaterialTextView tvBannerDescription, @NonNull MaterialTextView tvButtonDescription) {
  this.rootView = rootView;
  this.barrierFirst = barrierFirst;
  this.barrierSecond = barrierSecond;
  this.dividerView = dividerView;
  this.actionButton = actionButton;
  this.btnClose = btnClose;
  this.contentLayout = contentLayout;
  this.containerLayout = containerLayout;
  this.cvBanner = cvBanner;
  this.bg = bg;
  this.guideline = guideline;
  this.ivBannerImage = ivBannerImage;
  this.ivBg = ivBg;
  this.pbImage = pbImage;
  this.proBadgeAfterHeader = proBadgeAfterHeader;
  this.tvHeader = tvHeader;
  this.tvSubheader = tvSubheader;
  this.tvBannerDescription = tvBannerDescription;
  this.tvButtonDescription = tvButtonDescription;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemBannerInNewBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemBannerInNewBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Always passes false to the inflater: parent still supplies LayoutParams, and attaching is left
  // to addView below so that the inflated root, not the parent, is what bind receives.
  View root = inflater.inflate(R.layout.item_banner_in_new, parent, false);
  // Precondition: when attachToParent is true, parent must be non-null, or addView throws a
  // NullPointerException.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemBannerInNewBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  // Each step assigns id before its lookup, so after a break id still holds the id that failed and
  // the code after the block can name it.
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
    View dividerView = ViewBindings.findChildViewById(rootView, id);
    if (dividerView == null) {
      break missingId;
    }

    id = R.id.action_button;
    MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
    if (actionButton == null) {
      break missingId;
    }

    id = R.id.icon_image;
    ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
    if (btnClose == null) {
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
    MaterialCardView cvBanner = ViewBindings.findChildViewById(rootView, id);
    if (cvBanner == null) {
      break missingId;
    }

    id = R.id.overlay_view;
    View bg = ViewBindings.findChildViewById(rootView, id);
    if (bg == null) {
      break missingId;
    }

    id = R.id.guideline;
    Guideline guideline = ViewBindings.findChildViewById(rootView, id);
    if (guideline == null) {
      break missingId;
    }

    id = R.id.poster_image;
    PlaceholderAwareShapeableImageView ivBannerImage = ViewBindings.findChildViewById(rootView, id);
    if (ivBannerImage == null) {
      break missingId;
    }

    id = R.id.badge_image;
    ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
    if (ivBg == null) {
      break missingId;
    }

    id = R.id.progress_indicator;
    CircularProgressIndicator pbImage = ViewBindings.findChildViewById(rootView, id);
    if (pbImage == null) {
      break missingId;
    }

    id = R.id.pro_badge;
    ProBadgeView proBadgeAfterHeader = ViewBindings.findChildViewById(rootView, id);
    if (proBadgeAfterHeader == null) {
      break missingId;
    }

    id = R.id.title_text;
    MaterialTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
    if (tvHeader == null) {
      break missingId;
    }

    id = R.id.subtitle_text;
    MaterialTextView tvSubheader = ViewBindings.findChildViewById(rootView, id);
    if (tvSubheader == null) {
      break missingId;
    }

    id = R.id.description_text;
    MaterialTextView tvBannerDescription = ViewBindings.findChildViewById(rootView, id);
    if (tvBannerDescription == null) {
      break missingId;
    }

    id = R.id.footer_text;
    MaterialTextView tvButtonDescription = ViewBindings.findChildViewById(rootView, id);
    if (tvButtonDescription == null) {
      break missingId;
    }

    // Reached only when all eighteen lookups found a view; the FrameLayout cast is the last check
    // that can fail.
    return new ItemBannerInNewBinding((FrameLayout) rootView, barrierFirst, barrierSecond,
        dividerView, actionButton, btnClose, contentLayout, containerLayout, cvBanner,
        bg, guideline, ivBannerImage, ivBg, pbImage, proBadgeAfterHeader, tvHeader,
        tvSubheader, tvBannerDescription, tvButtonDescription);
  }
  // getResourceName turns the numeric id into its full resource name for the message, such as
  // ru.drarerio.app:id/barrier_first.
  String missingId = rootView.getResources().getResourceName(id);
  // An unchecked exception, so callers need no try block; a layout missing a required view fails
  // here at bind time rather than at a later field access.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

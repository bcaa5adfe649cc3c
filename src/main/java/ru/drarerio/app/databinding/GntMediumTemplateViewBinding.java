/*
 * Binds a native-ad template whose views are inflated directly into a caller's container rather
 * than under a root of their own. inflate requires a non-null parent, inflates the hard-coded
 * resource into it, and calls bind on that same parent, so getRoot returns the caller's ViewGroup.
 * bind looks up fourteen children in a fixed order and throws for the first one missing. When it
 * succeeds, all fields are set once by the private constructor and are never reassigned.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;

public final class GntMediumTemplateViewBinding implements ViewBinding {
  /**
   * Typed as plain View rather than a concrete layout, because the root is whatever view the
   * caller hands to bind or inflate; bind never casts it.
   */
  private final View rootView;

  public final TextView advertiserView;

  public final MaterialTextView bodyView;

  public final ConstraintLayout containerLayout;

  public final AppCompatButton callToActionButton;

  public final MaterialCardView cardView;

  public final LinearLayout iconLayout;

  public final ImageView iconImageView;

  public final MediaView mediaView;

  public final ConstraintLayout adLayout;

  public final NativeAdView nativeAdView;

  public final TextView headlineView;

  public final RatingView ratingView;

  public final LinearLayout ratingLayout;

  public final TextView priceView;

  private GntMediumTemplateViewBinding(View rootView, TextView advertiserView,
      MaterialTextView bodyView, ConstraintLayout containerLayout,
      AppCompatButton callToActionButton, MaterialCardView cardView, LinearLayout iconLayout,
      ImageView iconImageView, MediaView mediaView, ConstraintLayout adLayout,
      NativeAdView nativeAdView, TextView headlineView, RatingView ratingView,
      LinearLayout ratingLayout, TextView priceView) {
    this.rootView = rootView;
    this.advertiserView = advertiserView;
    this.bodyView = bodyView;
    this.containerLayout = containerLayout;
    this.callToActionButton = callToActionButton;
    this.cardView = cardView;
    this.iconLayout = iconLayout;
    this.iconImageView = iconImageView;
    this.mediaView = mediaView;
    this.adLayout = adLayout;
    this.nativeAdView = nativeAdView;
    this.headlineView = headlineView;
    this.ratingView = ratingView;
    this.ratingLayout = ratingLayout;
    this.priceView = priceView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, this overload has no attach flag, and the inflated content is
   * always attached to parent.
   */
  public static GntMediumTemplateViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The explicit check makes a null parent fail with the message "parent" before any inflation
    // happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the result to parent; the returned view is
    // discarded because the lookups start from parent itself.
    inflater.inflate(2131558547, parent);
    return bind(parent);
  }

  /**
   * Can also be called on an already inflated view that contains these ids; the root is kept as a
   * View, so no particular type is required of it.
   */
  public static GntMediumTemplateViewBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.advertiserView;
      // findChildViewById is generic, so a view with this id that is not a TextView throws
      // ClassCastException at this assignment rather than yielding null.
      TextView advertiserView = ViewBindings.findChildViewById(rootView, id);
      if (advertiserView == null) {
        break missingId;
      }

      id = R.id.bodyView;
      MaterialTextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.callToActionButton;
      AppCompatButton callToActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.mediaView;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // adLayout is filled from R.id.ad_layout.
      id = R.id.ad_layout;
      ConstraintLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      NativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.headlineView;
      TextView headlineView = ViewBindings.findChildViewById(rootView, id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.ratingView;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.priceView;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null, so every public field of the
      // result is non-null.
      return new GntMediumTemplateViewBinding(rootView, advertiserView, bodyView, containerLayout,
          callToActionButton, cardView, iconLayout, iconImageView, mediaView, adLayout,
          nativeAdView, headlineView, ratingView, ratingLayout, priceView);
    }
    // getResourceName turns the last id tried into its resource name for the message; for example,
    // a layout lacking only priceView passes the thirteen earlier checks and reports the priceView
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the smaller native-ad template, which is inflated straight into a caller's container in
 * the same way as the medium one. inflate rejects a null parent, inflates the hard-coded resource
 * into it, and runs bind on that parent, so the caller's ViewGroup becomes the root. bind resolves
 * eleven children in a fixed order, using Material and ShapeableImageView types where the medium
 * template uses plain widgets. It throws for the first child it cannot find.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;

public final class GntSmallTemplateViewBinding implements ViewBinding {
  /**
   * Kept as View because the root is the caller's parent or any view passed to bind, and no cast
   * is applied to it.
   */
  private final View rootView;

  public final MaterialTextView advertiserView;

  public final ConstraintLayout containerLayout;

  public final MaterialButton callToActionButton;

  public final MaterialCardView cardView;

  public final LinearLayout iconLayout;

  public final ShapeableImageView iconImageView;

  public final NativeAdView nativeAdView;

  public final MaterialTextView headlineView;

  public final RatingView ratingView;

  public final LinearLayout ratingLayout;

  public final MaterialTextView priceView;

  private GntSmallTemplateViewBinding(View rootView, MaterialTextView advertiserView,
      ConstraintLayout containerLayout, MaterialButton callToActionButton,
      MaterialCardView cardView, LinearLayout iconLayout, ShapeableImageView iconImageView,
      NativeAdView nativeAdView, MaterialTextView headlineView, RatingView ratingView,
      LinearLayout ratingLayout, MaterialTextView priceView) {
    this.rootView = rootView;
    this.advertiserView = advertiserView;
    this.containerLayout = containerLayout;
    this.callToActionButton = callToActionButton;
    this.cardView = cardView;
    this.iconLayout = iconLayout;
    this.iconImageView = iconImageView;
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
   * Always attaches to parent; there is no overload that inflates without a container.
   */
  public static GntSmallTemplateViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Fails with the message "parent" before inflating, because parent is both the attach target
    // and the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated view returned here is not used; bind searches from parent, which now contains
    // the template's children.
    inflater.inflate(2131558548, parent);
    return bind(parent);
  }

  /**
   * Works on any view that already contains these ids, and lookups are limited to the tree beneath
   * rootView.
   */
  public static GntSmallTemplateViewBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.advertiserView;
      MaterialTextView advertiserView = ViewBindings.findChildViewById(rootView, id);
      if (advertiserView == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.callToActionButton;
      MaterialButton callToActionButton = ViewBindings.findChildViewById(rootView, id);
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
      // The generic lookup is cast on assignment, so a view with this id that is not a
      // ShapeableImageView throws ClassCastException instead of breaking out with a missing-id
      // error.
      ShapeableImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      NativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.headlineView;
      MaterialTextView headlineView = ViewBindings.findChildViewById(rootView, id);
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
      MaterialTextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      // Only reached once all eleven lookups have returned non-null, so the result never holds a
      // null field.
      return new GntSmallTemplateViewBinding(rootView, advertiserView, containerLayout,
          callToActionButton, cardView, iconLayout, iconImageView, nativeAdView, headlineView,
          ratingView, ratingLayout, priceView);
    }
    // The message names the first missing id only; for example, if ratingView is absent,
    // ratingLayout and priceView are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a banner-ad item whose root is a LinearLayout holding two MaterialCardViews and a child
 * that is wrapped in its own ViewRemoveAds1Binding. Both inflate overloads produce the tree and
 * pass its root to bind. bind resolves the cards, reuses the root as containerLayout, and builds
 * the nested binding before constructing the outer one. A missing child makes bind throw with that
 * child's id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;

public final class ItemBannerAdBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialCardView firstCard;

  /**
   * Holds the root itself, so this field and getRoot return the same object.
   */
  public final LinearLayout containerLayout;

  public final MaterialCardView cvCard;

  public final ViewRemoveAds1Binding removeAdsBinding;

  private ItemBannerAdBinding(LinearLayout rootView, MaterialCardView firstCard,
      LinearLayout containerLayout, MaterialCardView cvCard,
      ViewRemoveAds1Binding removeAdsBinding) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.containerLayout = containerLayout;
    this.cvCard = cvCard;
    this.removeAdsBinding = removeAdsBinding;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without parent layout params.
   */
  public static ItemBannerAdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemBannerAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout params; with attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(2131558556, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBannerAdBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // firstCard is bound from R.id.firstAdCard, and cvCard below from R.id.secondAdCard.
      id = R.id.firstAdCard;
      MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      // This step does no lookup, so it cannot break out; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.secondAdCard;
      MaterialCardView cvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvCard == null) {
        break missingId;
      }

      id = R.id.removeAdsBinding;
      // Looked up as a plain View, because the typed view fields are resolved by the nested
      // binding.
      View removeAdsBinding = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsBinding == null) {
        break missingId;
      }
      // Hands the found child to ViewRemoveAds1Binding.bind, so the nested binding's own lookups
      // run within that child before the outer instance exists.
      ViewRemoveAds1Binding binding_removeAdsBinding = ViewRemoveAds1Binding.bind(removeAdsBinding);

      return new ItemBannerAdBinding((LinearLayout) rootView, firstCard, containerLayout,
          cvCard, binding_removeAdsBinding);
    }
    // Names the first id not found; for example, a missing secondAdCard is reported and
    // removeAdsBinding is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the item_online_link_vertical layout, whose root is a
 * ConstraintLayout. Either inflate overload builds the view tree and hands it to bind. bind looks
 * up each required child by ID, wraps the txtLabel child in its own AdLabelBinding, and calls the
 * private constructor only when every lookup succeeds. The fields are final and set once, so a
 * binding refers to exactly one inflated tree for its whole life.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemOnlineLinkVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierLabel;

  @NonNull
  public final Barrier barrierLogo;

  /**
   * Filled from the view with ID layoutLabelsContainer, not from an ID matching this field's name.
   */
  @NonNull
  public final LinearLayout firstLineContainer;

  @NonNull
  public final LinearLayout labelsContainer;

  /**
   * The same object as rootView: bind fills it by casting the root instead of searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final MaterialCardView logoCard;

  @NonNull
  public final ShapeableImageView logoImage;

  @NonNull
  public final ImageView secondLineIcon;

  @NonNull
  public final ImageView secondLineImage;

  @NonNull
  public final ImageView thirdLineIcon;

  /**
   * Holds the nested AdLabelBinding built from the view with ID txtLabel, not that view itself.
   */
  @NonNull
  public final AdLabelBinding txtLabel;

  @NonNull
  public final MaterialTextView txtPrimaryText;

  @NonNull
  public final MaterialTextView txtTertiaryText;

  private ItemOnlineLinkVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierLabel, @NonNull Barrier barrierLogo,
      @NonNull LinearLayout firstLineContainer, @NonNull LinearLayout labelsContainer,
      @NonNull ConstraintLayout layoutContainer, @NonNull MaterialCardView logoCard,
      @NonNull ShapeableImageView logoImage, @NonNull ImageView secondLineIcon,
      @NonNull ImageView secondLineImage, @NonNull ImageView thirdLineIcon,
      @NonNull AdLabelBinding txtLabel, @NonNull MaterialTextView txtPrimaryText,
      @NonNull MaterialTextView txtTertiaryText) {
    this.rootView = rootView;
    this.barrierLabel = barrierLabel;
    this.barrierLogo = barrierLogo;
    this.firstLineContainer = firstLineContainer;
    this.labelsContainer = labelsContainer;
    this.layoutContainer = layoutContainer;
    this.logoCard = logoCard;
    this.logoImage = logoImage;
    this.secondLineIcon = secondLineIcon;
    this.secondLineImage = secondLineImage;
    this.thirdLineIcon = thirdLineIcon;
    this.txtLabel = txtLabel;
    this.txtPrimaryText = txtPrimaryText;
    this.txtTertiaryText = txtTertiaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineLinkVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnlineLinkVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout params
    // from it. Attaching, if asked for, is done separately below.
    View root = inflater.inflate(R.layout.item_online_link_vertical, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly. The one-argument overload passes null and false, so its root stays detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineLinkVerticalBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it names the first required view that
    // was not found.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the
    // exception. Lookups stop at the first missing view, so later ones are never tried.
    missingId: {
      id = R.id.barrier_label;
      Barrier barrierLabel = ViewBindings.findChildViewById(rootView, id);
      if (barrierLabel == null) {
        break missingId;
      }

      id = R.id.barrier_logo;
      Barrier barrierLogo = ViewBindings.findChildViewById(rootView, id);
      if (barrierLogo == null) {
        break missingId;
      }

      id = R.id.layoutLabelsContainer;
      LinearLayout firstLineContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstLineContainer == null) {
        break missingId;
      }

      id = R.id.labelsContainer;
      LinearLayout labelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelsContainer == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast. A root that is not a ConstraintLayout therefore
      // fails with ClassCastException rather than the missing-ID error.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.logoCardView;
      MaterialCardView logoCard = ViewBindings.findChildViewById(rootView, id);
      if (logoCard == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ShapeableImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.secondLineIcon;
      ImageView secondLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondLineIcon == null) {
        break missingId;
      }

      id = R.id.secondLineImage;
      ImageView secondLineImage = ViewBindings.findChildViewById(rootView, id);
      if (secondLineImage == null) {
        break missingId;
      }

      id = R.id.thirdLineIcon;
      ImageView thirdLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdLineIcon == null) {
        break missingId;
      }

      id = R.id.txtLabel;
      View txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }
      // The found view is handed to AdLabelBinding.bind, and the resulting binding is what the
      // constructor receives.
      AdLabelBinding binding_txtLabel = AdLabelBinding.bind(txtLabel);

      id = R.id.txtPrimaryText;
      MaterialTextView txtPrimaryText = ViewBindings.findChildViewById(rootView, id);
      if (txtPrimaryText == null) {
        break missingId;
      }

      id = R.id.txtTertiaryText;
      MaterialTextView txtTertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (txtTertiaryText == null) {
        break missingId;
      }

      return new ItemOnlineLinkVerticalBinding((ConstraintLayout) rootView, barrierLabel,
          barrierLogo, firstLineContainer, labelsContainer, layoutContainer, logoCard, logoImage,
          secondLineIcon, secondLineImage, thirdLineIcon, binding_txtLabel, txtPrimaryText,
          txtTertiaryText);
    }
    // getResourceName returns the full package:type/entry name. For example, a missing logo_image
    // yields a message ending in :id/logo_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

/**
 * Binding for item_pro_gift. It has three avatars, two buttons, several nested containers and
 * cards, and a few fields read from ids with different names. Every one is required.
 */
public final class ItemProGiftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AvatarView av1;

  @NonNull
  public final AvatarView av2;

  @NonNull
  public final AvatarView av3;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final MaterialButton buttonPrimary;

  @NonNull
  public final MaterialButton buttonSecondary;

  @NonNull
  public final ImageView imgCard;

  @NonNull
  public final FrameLayout layoutBackgroundCard;

  @NonNull
  public final FrameLayout layoutBackgroundContainer;

  @NonNull
  public final LinearLayout layoutLabelsContainer;

  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final MaterialCardView logoCard;

  @NonNull
  public final MaterialCardView logoCardImage;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView txtLabel;

  @NonNull
  public final MaterialTextView txtText;

  private ItemProGiftBinding(@NonNull FrameLayout rootView, @NonNull AvatarView av1,
      @NonNull AvatarView av2, @NonNull AvatarView av3, @NonNull FrameLayout avatarContainer,
      @NonNull MaterialButton buttonPrimary, @NonNull MaterialButton buttonSecondary,
      @NonNull ImageView imgCard, @NonNull FrameLayout layoutBackgroundCard,
      @NonNull FrameLayout layoutBackgroundContainer, @NonNull LinearLayout layoutLabelsContainer,
      @NonNull ConstraintLayout layoutParent, @NonNull MaterialCardView logoCard,
      @NonNull MaterialCardView logoCardImage, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView txtLabel, @NonNull MaterialTextView txtText) {
    this.rootView = rootView;
    this.av1 = av1;
    this.av2 = av2;
    this.av3 = av3;
    this.avatarContainer = avatarContainer;
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.imgCard = imgCard;
    this.layoutBackgroundCard = layoutBackgroundCard;
    this.layoutBackgroundContainer = layoutBackgroundContainer;
    this.layoutLabelsContainer = layoutLabelsContainer;
    this.layoutParent = layoutParent;
    this.logoCard = logoCard;
    this.logoCardImage = logoCardImage;
    this.titleText = titleText;
    this.txtLabel = txtLabel;
    this.txtText = txtText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand, so the binding's root is the item's
    // FrameLayout. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_pro_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProGiftBinding bind(@NonNull View rootView) {
    int id;
    // The sixteen lookups run in field order and stop at the first miss, so a layout lacking
    // several views reports only the earliest one.
    missingId: {
      // All three avatar views are required; a layout with fewer of them fails to bind.
      id = R.id.av1;
      AvatarView av1 = ViewBindings.findChildViewById(rootView, id);
      if (av1 == null) {
        break missingId;
      }

      id = R.id.av2;
      AvatarView av2 = ViewBindings.findChildViewById(rootView, id);
      if (av2 == null) {
        break missingId;
      }

      id = R.id.av3;
      AvatarView av3 = ViewBindings.findChildViewById(rootView, id);
      if (av3 == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      // buttonPrimary is read from the view with id buttonAction.
      id = R.id.buttonAction;
      MaterialButton buttonPrimary = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrimary == null) {
        break missingId;
      }

      id = R.id.buttonSecondary;
      MaterialButton buttonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecondary == null) {
        break missingId;
      }

      id = R.id.imgCard;
      ImageView imgCard = ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.layoutBackgroundCard;
      FrameLayout layoutBackgroundCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackgroundCard == null) {
        break missingId;
      }

      id = R.id.layoutBackgroundContainer;
      FrameLayout layoutBackgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackgroundContainer == null) {
        break missingId;
      }

      id = R.id.layoutLabelsContainer;
      LinearLayout layoutLabelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabelsContainer == null) {
        break missingId;
      }

      // layoutParent is a descendant found by id, not the root. The root itself is a FrameLayout.
      id = R.id.layoutParent;
      ConstraintLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.logoCard;
      MaterialCardView logoCard = ViewBindings.findChildViewById(rootView, id);
      if (logoCard == null) {
        break missingId;
      }

      id = R.id.logoCardImage;
      MaterialCardView logoCardImage = ViewBindings.findChildViewById(rootView, id);
      if (logoCardImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // txtLabel is read from the view with id txtBadge.
      id = R.id.txtBadge;
      MaterialTextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txtText;
      MaterialTextView txtText = ViewBindings.findChildViewById(rootView, id);
      if (txtText == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other type throws ClassCastException even after every
      // child was found.
      return new ItemProGiftBinding((FrameLayout) rootView, av1, av2, av3, avatarContainer,
          buttonPrimary, buttonSecondary, imgCard, layoutBackgroundCard, layoutBackgroundContainer,
          layoutLabelsContainer, layoutParent, logoCard, logoCardImage, titleText, txtLabel,
          txtText);
    }
    // id is the view that was missing. The resource name makes the exception show which one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

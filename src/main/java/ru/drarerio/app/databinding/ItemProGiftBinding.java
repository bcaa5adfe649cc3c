/*
 * Binds the item_pro_gift layout, whose FrameLayout root holds three AvatarView avatars, two
 * buttons, an image, three FrameLayout and LinearLayout containers, a ConstraintLayout, two cards
 * and three text views. inflate creates the tree and calls bind, which resolves all sixteen
 * children by ID in a fixed order. The binding is built only when none of them is missing. Several
 * field names differ from the layout IDs they are filled from, so bind is the reference for which
 * view each field holds.
 */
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

public final class ItemProGiftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * firstAvatar, secondAvatar and thirdAvatar are filled from av1, av2 and av3 in that order.
   */
  @NonNull
  public final AvatarView firstAvatar;

  @NonNull
  public final AvatarView secondAvatar;

  @NonNull
  public final AvatarView thirdAvatar;

  /**
   * Filled from the view with ID avatarContainer, a FrameLayout found below the root.
   */
  @NonNull
  public final FrameLayout avatarContainer;

  /**
   * Filled from buttonAction; secondaryButton comes from buttonSecondary.
   */
  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  /**
   * Filled from the view with ID imgCard and typed as ImageView.
   */
  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final FrameLayout layoutBackgroundCard;

  @NonNull
  public final FrameLayout layoutBackgroundContainer;

  /**
   * Filled from the view with ID layoutLabelsContainer.
   */
  @NonNull
  public final LinearLayout containerBtnDecline;

  /**
   * A ConstraintLayout found under the root by ID layoutParent; it is not the root, which is a
   * FrameLayout.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  /**
   * cvBanner is filled from logoCard and cvMessage from logoCardImage.
   */
  @NonNull
  public final MaterialCardView cvBanner;

  @NonNull
  public final MaterialCardView cvMessage;

  /**
   * Filled from titleText; tvSubheader comes from txtBadge and tvBannerDescription from txtText.
   */
  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView tvSubheader;

  @NonNull
  public final MaterialTextView tvBannerDescription;

  private ItemProGiftBinding(@NonNull FrameLayout rootView, @NonNull AvatarView firstAvatar,
      @NonNull AvatarView secondAvatar, @NonNull AvatarView thirdAvatar, @NonNull FrameLayout avatarContainer,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull ImageView btnMore, @NonNull FrameLayout layoutBackgroundCard,
      @NonNull FrameLayout layoutBackgroundContainer, @NonNull LinearLayout containerBtnDecline,
      @NonNull ConstraintLayout layoutParent, @NonNull MaterialCardView cvBanner,
      @NonNull MaterialCardView cvMessage, @NonNull MaterialTextView subtitleText,
      @NonNull MaterialTextView tvSubheader, @NonNull MaterialTextView tvBannerDescription) {
    this.rootView = rootView;
    this.firstAvatar = firstAvatar;
    this.secondAvatar = secondAvatar;
    this.thirdAvatar = thirdAvatar;
    this.avatarContainer = avatarContainer;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.btnMore = btnMore;
    this.layoutBackgroundCard = layoutBackgroundCard;
    this.layoutBackgroundContainer = layoutBackgroundContainer;
    this.containerBtnDecline = containerBtnDecline;
    this.layoutParent = layoutParent;
    this.cvBanner = cvBanner;
    this.cvMessage = cvMessage;
    this.subtitleText = subtitleText;
    this.tvSubheader = tvSubheader;
    this.tvBannerDescription = tvBannerDescription;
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
    // The parent is passed only for layout params, with attachToRoot false. With attachToParent
    // true the root is added by hand, so the parent must be non-null.
    View root = inflater.inflate(R.layout.item_pro_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProGiftBinding bind(@NonNull View rootView) {
    int id;
    // The sixteen lookups run from av1 to txtText in the order below. The first null breaks out
    // with id still set, so if both av2 and txtText are missing, only av2 is reported.
    missingId: {
      id = R.id.av1;
      AvatarView firstAvatar = ViewBindings.findChildViewById(rootView, id);
      if (firstAvatar == null) {
        break missingId;
      }

      id = R.id.av2;
      AvatarView secondAvatar = ViewBindings.findChildViewById(rootView, id);
      if (secondAvatar == null) {
        break missingId;
      }

      id = R.id.av3;
      AvatarView thirdAvatar = ViewBindings.findChildViewById(rootView, id);
      if (thirdAvatar == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.buttonAction;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.buttonSecondary;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.imgCard;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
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
      LinearLayout containerBtnDecline = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnDecline == null) {
        break missingId;
      }

      id = R.id.layoutParent;
      // Found by ID like the other children, so it must sit below the root for the lookup to
      // succeed.
      ConstraintLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.logoCard;
      MaterialCardView cvBanner = ViewBindings.findChildViewById(rootView, id);
      if (cvBanner == null) {
        break missingId;
      }

      id = R.id.logoCardImage;
      MaterialCardView cvMessage = ViewBindings.findChildViewById(rootView, id);
      if (cvMessage == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.txtBadge;
      MaterialTextView tvSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubheader == null) {
        break missingId;
      }

      id = R.id.txtText;
      MaterialTextView tvBannerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerDescription == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. A root that is not a FrameLayout fails
      // here with ClassCastException, not with the missing-ID message.
      return new ItemProGiftBinding((FrameLayout) rootView, firstAvatar, secondAvatar, thirdAvatar, avatarContainer,
          primaryButton, secondaryButton, btnMore, layoutBackgroundCard, layoutBackgroundContainer,
          containerBtnDecline, layoutParent, cvBanner, cvMessage, subtitleText, tvSubheader,
          tvBannerDescription);
    }
    // Turns the remembered ID into its full resource name, e.g. one ending in :id/logoCardImage,
    // so the exception points at the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

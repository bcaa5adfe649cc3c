package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.ProBadgeView;
import ru.drarerio.app.ui.custom.views.RecyclerView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarInProfileView;

/**
 * Holds the views of R.layout.fragment_profile. Every field is non-null once built, because bind()
 * returns only after each lookup has found its view, so callers need no null checks.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final AvatarInProfileView avatar;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialCardView cardViewHeader;

  @NonNull
  public final MaterialTextView caption;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialTextView currentUserLabel;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout cvIsPro;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView imgProBadge;

  @NonNull
  public final CircularProgressIndicator loader;

  /**
   * This is the same object as the root view, kept as a named field next to the child views.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final MaterialTextView showsCounterTextView;

  @NonNull
  public final ProBadgeView tvIsPro;

  @NonNull
  public final MaterialTextView userName;

  @NonNull
  public final MaterialTextView userRank;

  @NonNull
  public final MaterialTextView userStatus;

  @NonNull
  public final MaterialTextView userSubscribeStatus;

  /**
   * Private so that instances come only from bind(), which has already checked every argument
   * against null.
   */
  private FragmentProfileBinding(@NonNull MotionLayout rootView, @NonNull AvatarInProfileView avatar,
      @NonNull Barrier barrier, @NonNull MaterialCardView cardViewHeader,
      @NonNull MaterialTextView caption, @NonNull ImageButton closeButton,
      @NonNull MaterialTextView currentUserLabel, @NonNull ImageButton editButton,
      @NonNull ImageButton settingsButton, @NonNull ImageButton shareButton,
      @NonNull MaterialCardView card, @NonNull LinearLayout container,
      @NonNull LinearLayout cvIsPro, @NonNull MaterialDivider divider,
      @NonNull View divider2, @NonNull ImageView imgProBadge,
      @NonNull CircularProgressIndicator loader, @NonNull MotionLayout motionLayout,
      @NonNull RecyclerView recyclerView, @NonNull View separator2, @NonNull View separator3,
      @NonNull MaterialTextView showsCounterTextView, @NonNull ProBadgeView tvIsPro,
      @NonNull MaterialTextView userName, @NonNull MaterialTextView userRank,
      @NonNull MaterialTextView userStatus, @NonNull MaterialTextView userSubscribeStatus) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.barrier = barrier;
    this.cardViewHeader = cardViewHeader;
    this.caption = caption;
    this.closeButton = closeButton;
    this.currentUserLabel = currentUserLabel;
    this.editButton = editButton;
    this.settingsButton = settingsButton;
    this.shareButton = shareButton;
    this.card = card;
    this.container = container;
    this.cvIsPro = cvIsPro;
    this.divider = divider;
    this.divider2 = divider2;
    this.imgProBadge = imgProBadge;
    this.loader = loader;
    this.motionLayout = motionLayout;
    this.recyclerView = recyclerView;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.showsCounterTextView = showsCounterTextView;
    this.tvIsPro = tvIsPro;
    this.userName = userName;
    this.userRank = userRank;
    this.userStatus = userStatus;
    this.userSubscribeStatus = userSubscribeStatus;
  }

  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes in the XML have no parent to resolve
   * against. A caller that adds the view later must supply the layout params.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach. The parent is still
    // used to build the root's LayoutParams, and the returned view is the layout root, not the
    // parent, which is what bind() needs. The manual addView then attaches it. If attachToParent
    // is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each step assigns it before searching, so when a
    // lookup returns null, the break leaves the block with the failing id still set for the error
    // message below.
    int id;
    // Lookups run in a fixed order and stop at the first missing view. Only that one id is
    // reported, even if several views are absent.
    missingId: {
      id = R.id.avatar;
      // A view with this id but another class throws ClassCastException here, not the missing-view
      // error.
      AvatarInProfileView avatar = (AvatarInProfileView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cardView_header;
      MaterialCardView cardViewHeader = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardViewHeader == null) {
        break missingId;
      }

      id = R.id.caption;
      MaterialTextView caption = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.current_user_label;
      MaterialTextView currentUserLabel = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (currentUserLabel == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageButton editButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageButton settingsButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The field is container, but the layout id is profile_container. Renaming either side must
      // keep this pairing.
      id = R.id.profile_container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cv_is_pro;
      LinearLayout cvIsPro = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cvIsPro == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.img_pro_badge;
      ImageView imgProBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgProBadge == null) {
        break missingId;
      }

      // Bound to progress_indicator, although the field is called loader.
      id = R.id.progress_indicator;
      CircularProgressIndicator loader = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // No lookup is done because the root itself is this view. A root that is not a MotionLayout
      // fails here with ClassCastException, after the earlier lookups have already run.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.shows_counter_text_view;
      MaterialTextView showsCounterTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (showsCounterTextView == null) {
        break missingId;
      }

      id = R.id.tv_is_pro;
      ProBadgeView tvIsPro = (ProBadgeView) ViewBindings.findChildViewById(rootView, id);
      if (tvIsPro == null) {
        break missingId;
      }

      id = R.id.user_name;
      MaterialTextView userName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_rank;
      MaterialTextView userRank = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (userRank == null) {
        break missingId;
      }

      id = R.id.user_status;
      MaterialTextView userStatus = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      id = R.id.user_subscribe_status;
      MaterialTextView userSubscribeStatus = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (userSubscribeStatus == null) {
        break missingId;
      }

      return new FragmentProfileBinding((MotionLayout) rootView, avatar, barrier, cardViewHeader,
          caption, closeButton, currentUserLabel, editButton, settingsButton, shareButton, card,
          container, cvIsPro, divider, divider2, imgProBadge, loader, motionLayout, recyclerView,
          separator2, separator3, showsCounterTextView, tvIsPro, userName, userRank, userStatus,
          userSubscribeStatus);
    }
    // getResourceName returns the package:type/entry form. For example, a failed avatar lookup
    // gives "ru.drarerio.app:id/avatar". An id absent from the resource table makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException is thrown. A layout that lacks a required view therefore
    // crashes at inflate or bind time unless the caller catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

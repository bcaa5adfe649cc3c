/*
 * Binds the views of the fragment_profile layout, whose top view is a MotionLayout, to typed
 * fields. inflate creates the layout and hands its top view to bind, which looks up each required
 * child by id, casts it to its declared class and passes them all to the private constructor.
 * Field names often differ from the layout ids they hold (btnTwitter holds share_button,
 * tvWatchedCount holds user_name), so the id-to-field mapping in bind decides which view a field
 * reaches. A missing id makes bind throw instead of returning.
 */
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

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Same object as profileMotionLayout; both come from casting the view passed to bind.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final AvatarInProfileView avatar;

  /**
   * A ConstraintLayout Barrier helper that is checked like any other child, so removing it from
   * the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialCardView btnAddOrRemoveFriend;

  @NonNull
  public final MaterialTextView tvStatusMovies;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialTextView tvStatusShows;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnMenuMore;

  @NonNull
  public final ImageButton btnTwitter;

  @NonNull
  public final MaterialCardView btnVk;

  @NonNull
  public final LinearLayout containerBlockedUser;

  @NonNull
  public final LinearLayout cvIsPro;

  @NonNull
  public final MaterialDivider divider;

  /**
   * divider2, separator2 and separator3 are typed as plain View, so bind casts nothing for them
   * and accepts a view of any class under those ids.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView ivBadgeVerifiedAccount;

  @NonNull
  public final CircularProgressIndicator pbTop;

  @NonNull
  public final MotionLayout profileMotionLayout;

  /**
   * This RecyclerView is the app's own class from ui.custom.views, not the androidx one, so the
   * view under recycler_view must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final MaterialTextView tvCount;

  @NonNull
  public final ProBadgeView tvProfilePro;

  @NonNull
  public final MaterialTextView tvWatchedCount;

  @NonNull
  public final MaterialTextView tvRating;

  @NonNull
  public final MaterialTextView tvStatusTotal;

  @NonNull
  public final MaterialTextView tvFriendStatus;

  /**
   * Private, so bind is the only way to get an instance, and only after every lookup has
   * succeeded.
   */
  private FragmentProfileBinding(@NonNull MotionLayout rootView, @NonNull AvatarInProfileView avatar,
      @NonNull Barrier barrier, @NonNull MaterialCardView btnAddOrRemoveFriend,
      @NonNull MaterialTextView tvStatusMovies, @NonNull ImageButton btnBack,
      @NonNull MaterialTextView tvStatusShows, @NonNull ImageButton btnEdit,
      @NonNull ImageButton btnMenuMore, @NonNull ImageButton btnTwitter,
      @NonNull MaterialCardView btnVk, @NonNull LinearLayout containerBlockedUser,
      @NonNull LinearLayout cvIsPro, @NonNull MaterialDivider divider,
      @NonNull View divider2, @NonNull ImageView ivBadgeVerifiedAccount,
      @NonNull CircularProgressIndicator pbTop, @NonNull MotionLayout profileMotionLayout,
      @NonNull RecyclerView rv, @NonNull View separator2, @NonNull View separator3,
      @NonNull MaterialTextView tvCount, @NonNull ProBadgeView tvProfilePro,
      @NonNull MaterialTextView tvWatchedCount, @NonNull MaterialTextView tvRating,
      @NonNull MaterialTextView tvStatusTotal, @NonNull MaterialTextView tvFriendStatus) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.barrier = barrier;
    this.btnAddOrRemoveFriend = btnAddOrRemoveFriend;
    this.tvStatusMovies = tvStatusMovies;
    this.btnBack = btnBack;
    this.tvStatusShows = tvStatusShows;
    this.btnEdit = btnEdit;
    this.btnMenuMore = btnMenuMore;
    this.btnTwitter = btnTwitter;
    this.btnVk = btnVk;
    this.containerBlockedUser = containerBlockedUser;
    this.cvIsPro = cvIsPro;
    this.divider = divider;
    this.divider2 = divider2;
    this.ivBadgeVerifiedAccount = ivBadgeVerifiedAccount;
    this.pbTop = pbTop;
    this.profileMotionLayout = profileMotionLayout;
    this.rv = rv;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.tvCount = tvCount;
    this.tvProfilePro = tvProfilePro;
    this.tvWatchedCount = tvWatchedCount;
    this.tvRating = tvRating;
    this.tvStatusTotal = tvStatusTotal;
    this.tvFriendStatus = tvFriendStatus;
  }

  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent nothing is attached, and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout's own MotionLayout rather than the parent,
    // which bind casts; attaching is done by hand below. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id just tried,
    // so only the first missing view in this order is reported.
    missingId: {
      id = R.id.avatar;
      AvatarInProfileView avatar = (AvatarInProfileView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // Each cast assumes the layout declares that class or a subclass under the id; a mismatch
      // throws ClassCastException here instead of the missing-view error below.
      id = R.id.cardView_header;
      // btnAddOrRemoveFriend holds cardView_header and btnVk holds card; both are
      // MaterialCardView, so the casts would pass even if the two ids were swapped in the layout.
      MaterialCardView btnAddOrRemoveFriend = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (btnAddOrRemoveFriend == null) {
        break missingId;
      }

      id = R.id.caption;
      MaterialTextView tvStatusMovies = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusMovies == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.current_user_label;
      MaterialTextView tvStatusShows = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusShows == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageButton btnEdit = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageButton btnMenuMore = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnMenuMore == null) {
        break missingId;
      }

      id = R.id.share_button;
      // btnTwitter holds the view with id share_button.
      ImageButton btnTwitter = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTwitter == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView btnVk = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (btnVk == null) {
        break missingId;
      }

      id = R.id.profile_container;
      LinearLayout containerBlockedUser = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerBlockedUser == null) {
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
      ImageView ivBadgeVerifiedAccount = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeVerifiedAccount == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator pbTop = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbTop == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, since findChildViewById searches only
      // descendants of rootView.
      MotionLayout profileMotionLayout = (MotionLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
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

      // The same id name also appears in the shows host layout; lookups stay inside rootView, so
      // each layout resolves its own view.
      id = R.id.shows_counter_text_view;
      MaterialTextView tvCount = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_is_pro;
      ProBadgeView tvProfilePro = (ProBadgeView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfilePro == null) {
        break missingId;
      }

      id = R.id.user_name;
      // tvWatchedCount, tvRating, tvStatusTotal and tvFriendStatus take user_name, user_rank,
      // user_status and user_subscribe_status in that order.
      MaterialTextView tvWatchedCount = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchedCount == null) {
        break missingId;
      }

      id = R.id.user_rank;
      MaterialTextView tvRating = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.user_status;
      MaterialTextView tvStatusTotal = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTotal == null) {
        break missingId;
      }

      id = R.id.user_subscribe_status;
      MaterialTextView tvFriendStatus = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFriendStatus == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; many share MaterialTextView or
      // ImageButton, so a swapped pair still compiles and assigns the wrong view to a field.
      return new FragmentProfileBinding((MotionLayout) rootView, avatar, barrier, btnAddOrRemoveFriend,
          tvStatusMovies, btnBack, tvStatusShows, btnEdit, btnMenuMore, btnTwitter, btnVk,
          containerBlockedUser, cvIsPro, divider, divider2, ivBadgeVerifiedAccount, pbTop, profileMotionLayout, rv,
          separator2, separator3, tvCount, tvProfilePro, tvWatchedCount, tvRating, tvStatusTotal,
          tvFriendStatus);
    }
    // getResourceName returns the package:type/entry form. For example, a failed avatar lookup
    // gives "ru.drarerio.app:id/avatar". An id absent from the resource table makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

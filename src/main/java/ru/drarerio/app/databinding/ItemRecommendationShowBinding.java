/*
 * Binds the item_recommendation_show layout, a LinearLayout root, to fields for its cover image,
 * three image views, a card, a divider, a progress indicator, a status view and five text views.
 * The inflate overloads inflate detached, optionally add the root to a parent, and hand it to
 * bind. bind looks up all thirteen children in a fixed order and builds the binding only when each
 * is found. Field names differ from the ids they come from: each field takes the view of the id
 * looked up just before it.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import ru.drarerio.app.ui.custom.views.ShowStatusView;

public final class ItemRecommendationShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFriends;

  @NonNull
  public final MaterialCardView cvRating;

  @NonNull
  public final View friendsDivider;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivCover;

  @NonNull
  public final ImageView btnReject;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final CircularProgressIndicator pbRejecting;

  @NonNull
  public final ShowStatusView statusView;

  @NonNull
  public final MaterialTextView tvFriendsCount;

  @NonNull
  public final MaterialTextView tvCountOfWatchingFriends;

  @NonNull
  public final MaterialTextView thirdText;

  @NonNull
  public final MaterialTextView fourthText;

  @NonNull
  public final MaterialTextView fifthText;

  /**
   * Private, so every instance comes from bind with all thirteen child references already checked
   * non-null.
   */
  private ItemRecommendationShowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFriends, @NonNull MaterialCardView cvRating, @NonNull View friendsDivider,
      @NonNull PlaceholderAwareShapeableImageView ivCover, @NonNull ImageView btnReject,
      @NonNull ImageView thirdImage, @NonNull CircularProgressIndicator pbRejecting,
      @NonNull ShowStatusView statusView, @NonNull MaterialTextView tvFriendsCount,
      @NonNull MaterialTextView tvCountOfWatchingFriends, @NonNull MaterialTextView thirdText,
      @NonNull MaterialTextView fourthText, @NonNull MaterialTextView fifthText) {
    this.rootView = rootView;
    this.ivFriends = ivFriends;
    this.cvRating = cvRating;
    this.friendsDivider = friendsDivider;
    this.ivCover = ivCover;
    this.btnReject = btnReject;
    this.thirdImage = thirdImage;
    this.pbRejecting = pbRejecting;
    this.statusView = statusView;
    this.tvFriendsCount = tvFriendsCount;
    this.tvCountOfWatchingFriends = tvCountOfWatchingFriends;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendationShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendationShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the LinearLayout root instead of the parent.
    // attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_recommendation_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendationShowBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the exception can name the view that stopped the
    // chain.
    int id;
    missingId: {
      // First lookup in the chain; if several views are absent, first_image is the one reported
      // because later lookups never run.
      id = R.id.first_image;
      ImageView ivFriends = ViewBindings.findChildViewById(rootView, id);
      if (ivFriends == null) {
        break missingId;
      }

      id = R.id.show_card_view;
      MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.divider;
      View friendsDivider = ViewBindings.findChildViewById(rootView, id);
      if (friendsDivider == null) {
        break missingId;
      }

      id = R.id.cover_image;
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.second_image;
      // btnReject is filled from R.id.second_image, and fourthText and fifthText below likewise
      // come from show_fourth_text and show_fifth_text, so the ids, not the field names, say which
      // layout view each field is.
      ImageView btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.show_progress_indicator;
      // pbRejecting is filled from R.id.show_progress_indicator. Like every other child here, it
      // must exist, or bind throws before the binding is created.
      CircularProgressIndicator pbRejecting = ViewBindings.findChildViewById(rootView, id);
      if (pbRejecting == null) {
        break missingId;
      }

      id = R.id.show_status_view;
      ShowStatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.show_first_text;
      MaterialTextView tvFriendsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendsCount == null) {
        break missingId;
      }

      id = R.id.show_second_text;
      MaterialTextView tvCountOfWatchingFriends = ViewBindings.findChildViewById(rootView, id);
      if (tvCountOfWatchingFriends == null) {
        break missingId;
      }

      id = R.id.show_third_text;
      MaterialTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.show_fourth_text;
      MaterialTextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.show_fifth_text;
      MaterialTextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout root is of another type.
      return new ItemRecommendationShowBinding((LinearLayout) rootView, ivFriends, cvRating, friendsDivider,
          ivCover, btnReject, thirdImage, pbRejecting, statusView, tvFriendsCount, tvCountOfWatchingFriends,
          thirdText, fourthText, fifthText);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    // getResourceName turns it into the readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

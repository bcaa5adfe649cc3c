/*
 * Collects the ten child views of the item_comment_rating layout, five of them chips, behind one
 * object rooted in a LinearLayout. inflate builds the tree from R.layout.item_comment_rating and
 * passes its root to bind. bind looks up each id in order and calls the private constructor only
 * when all ten were found. The first missing id is thrown as a NullPointerException carrying its
 * resource name, and getRoot hands back the same root bind received.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemCommentRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five chips come from R.id.chip_1 through R.id.chip_5 in that order: chipLikes is chip_1
   * and chipCommentators is chip_5, so swapping chip ids in the layout changes which field holds
   * which chip.
   */
  @NonNull
  public final Chip chipLikes;

  @NonNull
  public final Chip chipDislikes;

  @NonNull
  public final Chip chipFriends;

  @NonNull
  public final Chip chipFollowers;

  @NonNull
  public final Chip chipCommentators;

  /**
   * cardView comes from R.id.rating_card, and proBadge, a FrameLayout, from R.id.feedback.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final FrameLayout proBadge;

  /**
   * footerText is R.id.loading, subtitleText is R.id.rating, and titleText is R.id.text_another.
   */
  @NonNull
  public final MaterialTextView footerText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView titleText;

  private ItemCommentRatingBinding(@NonNull LinearLayout rootView, @NonNull Chip chipLikes,
      @NonNull Chip chipDislikes, @NonNull Chip chipFriends, @NonNull Chip chipFollowers, @NonNull Chip chipCommentators,
      @NonNull MaterialCardView cardView, @NonNull FrameLayout proBadge,
      @NonNull MaterialTextView footerText, @NonNull MaterialTextView subtitleText,
      @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.chipLikes = chipLikes;
    this.chipDislikes = chipDislikes;
    this.chipFriends = chipFriends;
    this.chipFollowers = chipFollowers;
    this.chipCommentators = chipCommentators;
    this.cardView = cardView;
    this.proBadge = proBadge;
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root LinearLayout's own layout attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, and addView below then
    // keeps the LayoutParams built from parent; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_comment_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose descendants carry all ten ids; an id set on rootView
   * itself is not searched.
   */
  @NonNull
  public static ItemCommentRatingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Checks run from chip_1 to text_another, and when several views are missing the message names
    // the earliest one: with chip_3 and loading both absent, chip_3 is reported.
    missingId: {
      id = R.id.chip_1;
      Chip chipLikes = ViewBindings.findChildViewById(rootView, id);
      if (chipLikes == null) {
        break missingId;
      }

      id = R.id.chip_2;
      Chip chipDislikes = ViewBindings.findChildViewById(rootView, id);
      if (chipDislikes == null) {
        break missingId;
      }

      id = R.id.chip_3;
      Chip chipFriends = ViewBindings.findChildViewById(rootView, id);
      if (chipFriends == null) {
        break missingId;
      }

      id = R.id.chip_4;
      Chip chipFollowers = ViewBindings.findChildViewById(rootView, id);
      if (chipFollowers == null) {
        break missingId;
      }

      id = R.id.chip_5;
      Chip chipCommentators = ViewBindings.findChildViewById(rootView, id);
      if (chipCommentators == null) {
        break missingId;
      }

      id = R.id.rating_card;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.feedback;
      FrameLayout proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      id = R.id.loading;
      MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.rating;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.text_another;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast is reached only after every lookup passes, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new ItemCommentRatingBinding((LinearLayout) rootView, chipLikes, chipDislikes, chipFriends,
          chipFollowers, chipCommentators, cardView, proBadge, footerText, subtitleText, titleText);
    }
    // id still holds the lookup that failed, so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

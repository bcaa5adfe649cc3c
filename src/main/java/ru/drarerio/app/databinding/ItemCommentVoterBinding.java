/*
 * Binds the five child views of the item_comment_voter layout to fields on a
 * ConstraintLayout-rooted object. inflate builds the tree and forwards its root to bind, which
 * looks up each id in turn and constructs the binding only if all five exist. Otherwise bind
 * throws a NullPointerException naming the first absent id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemCommentVoterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final MaterialCardView card;

  /**
   * ivLike is R.id.voter_icon, nameText is R.id.title, and tvSpentTime is R.id.voter_text.
   */
  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final MaterialTextView nameText;

  @NonNull
  public final MaterialTextView tvSpentTime;

  private ItemCommentVoterBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull MaterialCardView card, @NonNull ImageView ivLike, @NonNull MaterialTextView nameText,
      @NonNull MaterialTextView tvSpentTime) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.card = card;
    this.ivLike = ivLike;
    this.nameText = nameText;
    this.tvSpentTime = tvSpentTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentVoterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout width and height attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentVoterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value the layout root, and parent still supplies
    // LayoutParams; attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.item_comment_voter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants, not rootView itself, carry all five
   * ids.
   */
  @NonNull
  public static ItemCommentVoterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The order is voter_avatar, voter_card, voter_icon, title, voter_text, and the first failure
    // wins: a missing voter_card is reported even if title is also missing.
    missingId: {
      id = R.id.voter_avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.voter_card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.voter_icon;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.voter_text;
      MaterialTextView tvSpentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSpentTime == null) {
        break missingId;
      }

      // The cast runs only after all five lookups pass, so a root of any other type fails here
      // with ClassCastException.
      return new ItemCommentVoterBinding((ConstraintLayout) rootView, avatar, card, ivLike, nameText,
          tvSpentTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

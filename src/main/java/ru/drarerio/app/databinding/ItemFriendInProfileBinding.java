/*
 * Binds the item_friend_in_profile layout, whose root is a MaterialCardView, to its avatar and
 * text view. inflate builds the tree and passes it to bind. bind finds both children or throws
 * with the missing id's name.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemFriendInProfileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final MaterialTextView textView;

  private ItemFriendInProfileBinding(@NonNull final MaterialCardView rootView,
      @NonNull final AvatarView avatarView, @NonNull final MaterialTextView textView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendInProfileBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendInProfileBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; the addView below needs a
    // non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_friend_in_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendInProfileBinding bind(@NonNull final View rootView) {
    int id;
    // On a null lookup the break skips construction and leaves id at the failing id for the
    // message.
    missingId: {
      id = R.id.avatarView;
      final AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // The textView field is filled from the sixthTextView id.
      id = R.id.sixthTextView;
      final MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // getRoot is typed to MaterialCardView, so the root must be one; otherwise this cast throws
      // ClassCastException.
      return new ItemFriendInProfileBinding((MaterialCardView) rootView, avatarView, textView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

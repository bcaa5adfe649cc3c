/*
 * Binds the item_feed_profile layout, rooted in a FrameLayout, to an avatar and one text view.
 * inflate builds the tree and passes it to bind. bind looks up both children and either returns a
 * binding holding them or throws with the name of the first missing id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemFeedProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final MaterialTextView textView;

  private ItemFeedProfileBinding(@NonNull final FrameLayout rootView,
      @NonNull final AvatarView avatarView, @NonNull final MaterialTextView textView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedProfileBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedProfileBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false so parent only contributes layout params; with attachToParent true
    // the addView below requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_feed_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedProfileBinding bind(@NonNull final View rootView) {
    int id;
    // Breaking out of this block skips construction and reaches the throw with id set to the
    // lookup that failed.
    missingId: {
      id = R.id.avatarView;
      final AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // The textView field is read from the seventhTextView id, not from an id named textView.
      id = R.id.seventhTextView;
      final MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException.
      return new ItemFeedProfileBinding((FrameLayout) rootView, avatarView, textView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

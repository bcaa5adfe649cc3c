/*
 * Binds the friends-feed profile row, item_friends_feed_profile, with a FrameLayout root, to its
 * avatar and login text views. Callers inflate through inflate or pass an existing root to bind.
 * bind throws naming the first absent id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemFriendsFeedProfileBinding implements ViewBinding {
  /**
   * Same object bind received, cast to FrameLayout and handed out by getRoot.
   */
  private final FrameLayout rootView;

  public final AvatarView avatarView;

  public final MaterialTextView tvNewsUserLogin;

  private ItemFriendsFeedProfileBinding(FrameLayout rootView, AvatarView avatarView,
      MaterialTextView tvNewsUserLogin) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.tvNewsUserLogin = tvNewsUserLogin;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemFriendsFeedProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemFriendsFeedProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here; addView below does it, and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_friends_feed_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * avatar_view is checked before tv_news_user_login, so if both are absent the error names
   * avatar_view.
   */
  public static ItemFriendsFeedProfileBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.avatar_view;
      AvatarView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.tv_news_user_login;
      MaterialTextView tvNewsUserLogin = rootView.findViewById(id);
      if (tvNewsUserLogin == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after both ids were
      // found.
      return new ItemFriendsFeedProfileBinding((FrameLayout) rootView, avatarView, tvNewsUserLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

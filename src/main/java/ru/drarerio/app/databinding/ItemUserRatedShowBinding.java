/*
 * Wraps the item_user_rated_show layout, a FrameLayout root holding an avatar, a rating view and a
 * title, so callers reach those children through final fields instead of repeated lookups. Both
 * inflate overloads end in bind, which finds each child by id and then either builds the holder or
 * throws, naming the first id it could not find.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemUserRatedShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView title;

  private ItemUserRatedShowBinding(@NonNull FrameLayout root, @NonNull AvatarView avatar,
      @NonNull RatingView rating, @NonNull MaterialTextView title) {
    this.root = root;
    this.avatar = avatar;
    this.rating = rating;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemUserRatedShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserRatedShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params but returns the
    // inflated root itself, which bind needs. addView then requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_rated_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserRatedShowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each lookup sets id first, so a break leaves the failing id behind: a missing rating view
    // leaves R.id.rating for the message below.
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ItemUserRatedShowBinding((FrameLayout) rootView, avatar, rating, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_feed_affected_user layout in an object whose final fields hold its avatar and
 * three text views, so callers look each child up only once. Both inflate overloads build the view
 * tree and pass it to bind. bind resolves every child in turn and throws if one is absent, so the
 * private constructor only ever receives a fully resolved tree.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemFeedAffectedUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final MaterialTextView firstTextView;

  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final MaterialTextView thirdTextView;

  private ItemFeedAffectedUserBinding(@NonNull final LinearLayout rootView,
      @NonNull final AvatarView avatarView, @NonNull final MaterialTextView firstTextView,
      @NonNull final MaterialTextView secondTextView,
      @NonNull final MaterialTextView thirdTextView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedAffectedUserBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedAffectedUserBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given, so the parent still supplies
    // layout params for the new root while the explicit addView below does the attaching; with
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    final View root = inflater.inflate(R.layout.item_feed_affected_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedAffectedUserBinding bind(@NonNull final View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id
    // holding the first id that was not found, and the exception message below names that view.
    missingId: {
      id = R.id.avatarView;
      final AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      final MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      final MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The thirdTextView field is filled from the sixthTextView id, so field names and layout ids
      // do not match one to one here.
      id = R.id.sixthTextView;
      final MaterialTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type ends in a
      // ClassCastException.
      return new ItemFeedAffectedUserBinding((LinearLayout) rootView, avatarView, firstTextView,
          secondTextView, thirdTextView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

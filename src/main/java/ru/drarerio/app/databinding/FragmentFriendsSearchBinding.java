/*
 * Gives typed access to the views of the fragment_friends_search layout, whose root is a
 * FrameLayout. Inflation goes through inflate, which always ends in bind. bind looks up five child
 * views by id, reuses the root as frameLayout, and builds the binding only if every lookup
 * succeeds. Otherwise it throws a NullPointerException that names the first missing id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.drarerio.app.R;

public final class FragmentFriendsSearchBinding implements ViewBinding {
  @NonNull
  public final CircularProgressIndicator pbCenter;

  @NonNull
  public final RecyclerView rv;

  /**
   * Points to the same FrameLayout as rootView, not to a child.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * firstTextView and secondTextView are bound from R.id.friendsTextView and
   * R.id.friendsTextView2, in that order.
   */
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  private final FrameLayout rootView;

  /**
   * Only assigns references. bind has already rejected null views before calling it.
   */
  private FragmentFriendsSearchBinding(@NonNull final FrameLayout rootView,
      @NonNull final CircularProgressIndicator pbCenter,
      @NonNull final RecyclerView rv, @NonNull final FrameLayout frameLayout,
      @NonNull final SwipeRefreshLayout swipeRefreshLayout, @NonNull final TextView firstTextView,
      @NonNull final TextView secondTextView) {
    this.rootView = rootView;
    this.pbCenter = pbCenter;
    this.rv = rv;
    this.frameLayout = frameLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent or attachment.
   */
  @NonNull
  public static FragmentFriendsSearchBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is then called on it.
   * attachToRoot stays false so the returned view is the layout root.
   */
  @NonNull
  public static FragmentFriendsSearchBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_friends_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendsSearchBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if only R.id.swipeRefreshLayout were absent, the first two lookups and the root
    // cast would succeed. The block would then exit with id set to R.id.swipeRefreshLayout.
    missingId: {
      id = R.id.friendsProgressIndicator;
      final CircularProgressIndicator pbCenter = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.friendsRecyclerView;
      final RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The missing-view logic does not cover this cast, so a root that is not a FrameLayout
      // throws ClassCastException here.
      final FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.swipeRefreshLayout;
      final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.friendsTextView;
      final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.friendsTextView2;
      final TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Both TextViews share a type, so swapping textView and textView2 would compile yet bind the
      // wrong views.
      return new FragmentFriendsSearchBinding((FrameLayout) rootView, pbCenter,
          rv, frameLayout, swipeRefreshLayout, textView, textView2);
    }
    // Builds the message from the resource name of the id left by the break.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

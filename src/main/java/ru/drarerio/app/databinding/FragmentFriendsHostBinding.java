/*
 * Holds typed references to the views of the fragment_friends_host layout, whose root is a
 * CoordinatorLayout. The inflate overloads inflate that layout and hand the root to bind, and bind
 * can also be called on a root inflated elsewhere. bind resolves nine child views by id in a fixed
 * order and treats the root itself as friendsHostCoordinator. It builds an instance only after
 * every lookup returns a view; otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.InsetsAwareCollapsingToolbarLayout;

/**
 * Every field is final and assigned once in the private constructor, which only bind calls.
 */
public final class FragmentFriendsHostBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton btnClearSearch;

  @NonNull
  public final ImageButton secondImageButton;

  /**
   * Typed as the app's InsetsAwareCollapsingToolbarLayout. bind casts to that class, so the layout
   * must use it or a subclass, or the cast throws ClassCastException.
   */
  @NonNull
  public final InsetsAwareCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout containerSearch;

  @NonNull
  public final EditText etSearch;

  /**
   * The same object as rootView, exposed under a field name.
   */
  @NonNull
  public final CoordinatorLayout friendsHostCoordinator;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearProgressIndicator searchablePbByTyping;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Assigns references only. bind, its sole caller, guarantees that the arguments are non-null.
   */
  private FragmentFriendsHostBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final AppBarLayout appBar, @NonNull final ImageButton btnClearSearch,
      @NonNull final ImageButton secondImageButton,
      @NonNull final InsetsAwareCollapsingToolbarLayout collapsingToolbar,
      @NonNull final LinearLayout containerSearch, @NonNull final EditText etSearch,
      @NonNull final CoordinatorLayout friendsHostCoordinator,
      @NonNull final FragmentContainerView fragmentContainer,
      @NonNull final LinearProgressIndicator searchablePbByTyping,
      @NonNull final MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnClearSearch = btnClearSearch;
    this.secondImageButton = secondImageButton;
    this.collapsingToolbar = collapsingToolbar;
    this.containerSearch = containerSearch;
    this.etSearch = etSearch;
    this.friendsHostCoordinator = friendsHostCoordinator;
    this.fragmentContainer = fragmentContainer;
    this.searchablePbByTyping = searchablePbByTyping;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout root, identical to friendsHostCoordinator.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so root layout attributes that need a parent are not
   * applied.
   */
  @NonNull
  public static FragmentFriendsHostBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView.
   */
  @NonNull
  public static FragmentFriendsHostBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root, which bind needs
    // to search and cast.
    final View root = inflater.inflate(R.layout.fragment_friends_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendsHostBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup. For example, with the app bar and both image buttons
    // present but no collapsing toolbar, the block exits with id equal to R.id.collapsingToolbar.
    missingId: {
      id = R.id.appBar;
      final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.firstImageButton;
      // btnClearSearch is found by R.id.firstImageButton. Field names and ids differ throughout,
      // so renaming an id means editing these lookups.
      final ImageButton btnClearSearch = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.secondImageButton;
      final ImageButton secondImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (secondImageButton == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      final InsetsAwareCollapsingToolbarLayout collapsingToolbar = (InsetsAwareCollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.friendsHostLinearLayout;
      final LinearLayout containerSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerSearch == null) {
        break missingId;
      }

      id = R.id.friendsHostSearchInput;
      final EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // This field has no lookup and no null check. A root of another type fails here with
      // ClassCastException rather than with the missing-view exception.
      final CoordinatorLayout friendsHostCoordinator = (CoordinatorLayout) rootView;

      id = R.id.fragmentContainer;
      final FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      final LinearProgressIndicator searchablePbByTyping = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (searchablePbByTyping == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. Argument order must match the constructor,
      // since the two ImageButtons would compile if swapped.
      return new FragmentFriendsHostBinding((CoordinatorLayout) rootView, appBar, btnClearSearch,
          secondImageButton, collapsingToolbar, containerSearch, etSearch, friendsHostCoordinator,
          fragmentContainer, searchablePbByTyping, toolbar);
    }
    // The resource name replaces the raw integer in the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

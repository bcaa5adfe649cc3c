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
 * Typed references to the views of R.layout.fragment_friends_host. The root and coordinatorLayout
 * are the same object.
 */
public final class FragmentFriendsHostBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton firstImageButton;

  @NonNull
  public final ImageButton secondImageButton;

  @NonNull
  public final InsetsAwareCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Private, so instances come only from bind after every view has been found. The order must
   * match the call at the end of bind.
   */
  private FragmentFriendsHostBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final AppBarLayout appBar, @NonNull final ImageButton firstImageButton,
      @NonNull final ImageButton secondImageButton,
      @NonNull final InsetsAwareCollapsingToolbarLayout collapsingToolbar,
      @NonNull final LinearLayout linearLayout, @NonNull final EditText searchInput,
      @NonNull final CoordinatorLayout coordinatorLayout,
      @NonNull final FragmentContainerView fragmentContainer,
      @NonNull final LinearProgressIndicator progressIndicator,
      @NonNull final MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.firstImageButton = firstImageButton;
    this.secondImageButton = secondImageButton;
    this.collapsingToolbar = collapsingToolbar;
    this.linearLayout = linearLayout;
    this.searchInput = searchInput;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.progressIndicator = progressIndicator;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendsHostBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so parent only supplies layout parameters. A null parent with
   * attachToParent true throws at addView.
   */
  @NonNull
  public static FragmentFriendsHostBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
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
    // Checks run in this order, and the first null result decides which id the exception names.
    missingId: {
      id = R.id.appBar;
      final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.firstImageButton;
      final ImageButton firstImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (firstImageButton == null) {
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

      // The id carries a friendsHost prefix that the field lacks. Renaming the field does not
      // rename the id in the layout.
      id = R.id.friendsHostLinearLayout;
      final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.friendsHostSearchInput;
      final EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The root doubles as coordinatorLayout, so it has no id of its own to check. A root of
      // another type throws ClassCastException here, once the six lookups above succeed.
      final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fragmentContainer;
      final FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      final LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The same id name appears in fragment_give_pro. Each layout must contain its own view with
      // this id.
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentFriendsHostBinding((CoordinatorLayout) rootView, appBar, firstImageButton,
          secondImageButton, collapsingToolbar, linearLayout, searchInput, coordinatorLayout,
          fragmentContainer, progressIndicator, toolbar);
    }
    // id still holds the last id tried, which is the one that came back null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps activity_navigation, a LinearLayout root holding a BottomNavigationView and a
 * FragmentContainerView. inflate creates the tree, with the parent only supplying layout params,
 * and attaches it only if asked. It then calls bind, which resolves the two children in a fixed
 * order; a missing one ends bind with an exception naming that id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

/**
 * Binding for activity_navigation; bottom_nav and nav_host_bottom must both exist or bind fails.
 */
public final class ActivityNavigationBinding implements ViewBinding {
  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout qualifier;

  @NonNull
  public final FragmentContainerView navHostBottom;

  private ActivityNavigationBinding(final LinearLayout rootView,
      final BottomNavigationView bottomNav, final LinearLayout qualifier,
      final FragmentContainerView navHostBottom) {
    this.rootView = rootView;
    this.qualifier = qualifier;
    this.navHostBottom = navHostBottom;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull final LayoutInflater inflater) {
    return ActivityNavigationBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout params
    // without adding it; attaching is handled separately below.
    final View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityNavigationBinding.bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull final View rootView) {
    int id;
    // A break from this labeled block skips the return and lands on the throw, with id holding the
    // id of the view that was not found.
    missingId: {
      id = R.id.bottom_nav;
      final BottomNavigationView bottomNav = rootView.findViewById(id);
      if (bottomNav == null) {
        break missingId;
      }

      final LinearLayout linearLayout = (LinearLayout) rootView;
      // This lookup uses the id constant directly, so id is set to nav_host_bottom only on the
      // failure path, just before breaking.
      final FragmentContainerView navHostBottom = rootView.findViewById(R.id.nav_host_bottom);
      if (navHostBottom == null) {
        id = R.id.nav_host_bottom;
        break missingId;
      }

      return new ActivityNavigationBinding((LinearLayout) rootView, bottomNav, linearLayout, navHostBottom);
    }

    // getResourceName turns the int id into a readable name of the form package:id/nav_host_bottom
    // for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}

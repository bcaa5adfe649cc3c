/*
 * Gives typed access to the navigation layout: a linear root holding a frame host, a fragment
 * container and a bottom navigation bar. inflate builds the tree and passes its root to bind. bind
 * requires all three children and throws, naming the first missing id, when one is absent.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import ru.drarerio.app.R;

public final class FragmentNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout navHostBottomNav;

  /**
   * Bound from the fragment_container id, not from an id spelled like the field.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final BottomNavigationView bottomNav;

  private FragmentNavigationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout navHostBottomNav, @NonNull FragmentContainerView fragmentContainer, @NonNull BottomNavigationView bottomNav) {
    this.rootView = rootView;
    this.navHostBottomNav = navHostBottomNav;
    this.fragmentContainer = fragmentContainer;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout attributes are not applied by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root for bind; parent is used only for layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_navigation, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navHostBottomNav;
      FrameLayout navHostBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (navHostBottomNav == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException unless the
      // root is a LinearLayout.
      return new FragmentNavigationBinding((LinearLayout) rootView, navHostBottomNav, fragmentContainer, bottomNav);
    }
    // id still holds the child whose lookup failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

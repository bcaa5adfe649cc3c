/*
 * Wraps the fragment_host layout, a FrameLayout root with one required FragmentContainerView
 * child. inflate inflates the layout and calls bind. bind finds the container by
 * R.id.hostFragmentContainer and throws a NullPointerException naming that id if it is absent.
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
import androidx.fragment.app.FragmentContainerView;

import ru.drarerio.app.R;

public final class FragmentHostBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  private final FrameLayout rootView;

  private FragmentHostBinding(@NonNull final FrameLayout rootView,
      @NonNull final FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot false returns the FrameLayout itself. parent must be non-null when
    // attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single required view, no labeled block is needed and the check and throw are inline.
   * The root is cast to FrameLayout only after the container is found.
   */
  @NonNull
  public static FragmentHostBinding bind(@NonNull final View rootView) {
    final int id;
    final FragmentContainerView fragmentContainer;
    id = R.id.hostFragmentContainer;
    fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
    if (fragmentContainer == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FragmentHostBinding((FrameLayout) rootView, fragmentContainer);
  }
}

/*
 * Wraps a FrameLayout root with no child views bound, so the binding offers only getRoot. inflate
 * builds the tree from the layout resource and passes its root to bind, which checks it for null
 * and casts it.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FragmentSocialAuthorizationCustomTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSocialAuthorizationCustomTabBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialAuthorizationCustomTabBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialAuthorizationCustomTabBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not the parent, reaches bind; a true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(2131558535, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialAuthorizationCustomTabBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-view path, so a null root is rejected here instead
    // of producing a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSocialAuthorizationCustomTabBinding((FrameLayout) rootView);
  }
}

/*
 * Binds a layout whose only referenced view is its own LinearLayout root, so contentLayout and
 * getRoot() return the same object. Inflate builds the view, optionally adds it to a parent, and
 * passes it to bind, which performs no child lookups.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemCreateUserListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  private ItemCreateUserListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToRoot argument is always false so bind receives the inflated LinearLayout, not
    // the parent.
    View root = inflater.inflate(2131558572, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateUserListBinding bind(@NonNull View rootView) {
    // The explicit check is needed because no child lookup runs here, and casting null succeeds in
    // Java. Without it, a null root would yield a binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A cast rather than a lookup, because the root itself is the content view. A root that is not
    // a LinearLayout throws ClassCastException.
    LinearLayout contentLayout = (LinearLayout) rootView;

    return new ItemCreateUserListBinding((LinearLayout) rootView, contentLayout);
  }
}

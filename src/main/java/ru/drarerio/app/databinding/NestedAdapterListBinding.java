/*
 * Wraps the nested_adapter_list layout, whose root is the OrientationAwareRecyclerView itself,
 * exposing it both through getRoot and through the recyclerView field. Both inflate overloads hand
 * the inflated root to bind, which only checks for null and casts.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView;

public final class NestedAdapterListBinding implements ViewBinding {
  @NonNull
  private final OrientationAwareRecyclerView root;

  @NonNull
  public final OrientationAwareRecyclerView recyclerView;

  private NestedAdapterListBinding(@NonNull OrientationAwareRecyclerView root,
      @NonNull OrientationAwareRecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public OrientationAwareRecyclerView getRoot() {
    return root;
  }

  @NonNull
  public static NestedAdapterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedAdapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated view rather than parent because attachToRoot is false; a non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.nested_adapter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedAdapterListBinding bind(@NonNull View rootView) {
    // A null root is refused here since @NonNull is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // recyclerView and root are one and the same object, so either field gives the same view; a
    // root of another type fails this cast.
    OrientationAwareRecyclerView recyclerView = (OrientationAwareRecyclerView) rootView;

    return new NestedAdapterListBinding((OrientationAwareRecyclerView) rootView, recyclerView);
  }
}

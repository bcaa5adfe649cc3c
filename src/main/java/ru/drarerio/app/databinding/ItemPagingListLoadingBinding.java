/*
 * Wraps the item_paging_list_loading layout, whose root FrameLayout is its only referenced view.
 * inflate builds the tree, and bind wraps it without any child lookups.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

public final class ItemPagingListLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  private ItemPagingListLoadingBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPagingListLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagingListLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_paging_list_loading, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagingListLoadingBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message rootView. A root that is
    // not a FrameLayout fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemPagingListLoadingBinding((FrameLayout) rootView);
  }
}

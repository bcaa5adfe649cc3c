/*
 * Wraps the menu_item_sync layout, whose root is a lone ImageView with no bound children, so bind
 * only checks for null and casts.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.drarerio.app.R;

public final class MenuItemSyncBinding implements ViewBinding {
  @NonNull
  private final ImageView root;

  private MenuItemSyncBinding(@NonNull ImageView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return root;
  }

  @NonNull
  public static MenuItemSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ImageView, not parent, is returned; addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.menu_item_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemSyncBinding bind(@NonNull View rootView) {
    // Guards against null despite @NonNull, which has no run-time effect; a non-ImageView root
    // fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MenuItemSyncBinding((ImageView) rootView);
  }
}

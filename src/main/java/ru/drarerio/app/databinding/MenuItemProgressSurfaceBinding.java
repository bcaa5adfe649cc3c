/*
 * Wraps the menu_item_progress_surface layout, whose only view is a CircularProgressIndicator
 * root, so binding reduces to a null check and a cast.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.drarerio.app.R;

public final class MenuItemProgressSurfaceBinding implements ViewBinding {
  @NonNull
  private final CircularProgressIndicator root;

  private MenuItemProgressSurfaceBinding(@NonNull CircularProgressIndicator root) {
    this.root = root;
  }

  @Override
  @NonNull
  public CircularProgressIndicator getRoot() {
    return root;
  }

  @NonNull
  public static MenuItemProgressSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemProgressSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the indicator itself for bind, and parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.menu_item_progress_surface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemProgressSurfaceBinding bind(@NonNull View rootView) {
    // Rejects a null root here, since the annotation alone does not stop one at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    return new MenuItemProgressSurfaceBinding((CircularProgressIndicator) rootView);
  }
}

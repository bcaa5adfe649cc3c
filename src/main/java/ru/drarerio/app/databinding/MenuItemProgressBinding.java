/*
 * Wraps the menu_item_progress layout, whose root is itself a CircularProgressIndicator with no
 * bound children, so binding is only a null check and a cast.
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

public final class MenuItemProgressBinding implements ViewBinding {
  @NonNull
  private final CircularProgressIndicator root;

  private MenuItemProgressBinding(@NonNull CircularProgressIndicator root) {
    this.root = root;
  }

  @Override
  @NonNull
  public CircularProgressIndicator getRoot() {
    return root;
  }

  @NonNull
  public static MenuItemProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the indicator rather than parent; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.menu_item_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemProgressBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at run time; without this test a null root would pass the cast and
    // getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MenuItemProgressBinding((CircularProgressIndicator) rootView);
  }
}

/*
 * Wraps the item_expand_button layout, whose root is itself a MaterialButton with no children to
 * bind, so bind needs no id lookups and getRoot returns the button.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.drarerio.app.R;

public final class ItemExpandButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ItemExpandButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExpandButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExpandButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added manually, so bind gets the button and not the parent.
    View root = inflater.inflate(R.layout.item_expand_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExpandButtonBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for the per-child lookups. Any non-null view that is not a
    // MaterialButton fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemExpandButtonBinding((MaterialButton) rootView);
  }
}

/*
 * Wraps a layout that consists of one MaterialButton. The inflate overloads build it from
 * R.layout.item_text_button and attach it to a parent only on request, then pass it to bind, which
 * rejects null and keeps the button as the root.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import ru.drarerio.app.R;

public final class ItemTextButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ItemTextButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params, but only the explicit addView below attaches the
    // view, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_text_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a MaterialButton.
    return new ItemTextButtonBinding((MaterialButton) rootView);
  }
}

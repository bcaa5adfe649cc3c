/*
 * Binds the item_handled_error layout. inflate builds a tree under a FrameLayout root, and bind
 * finds the one required text view below that root. If that view is absent, bind throws a
 * NullPointerException naming its id, so callers only ever get a complete binding.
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

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemHandledErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with id message_text; the field and id names differ.
   */
  @NonNull
  public final MaterialTextView tvEmptyList;

  private ItemHandledErrorBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView tvEmptyList) {
    this.rootView = rootView;
    this.tvEmptyList = tvEmptyList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHandledErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHandledErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it. With attachToParent true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.item_handled_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHandledErrorBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.message_text;
      MaterialTextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeds, and throws ClassCastException if the root is
      // not a FrameLayout.
      return new ItemHandledErrorBinding((FrameLayout) rootView, tvEmptyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

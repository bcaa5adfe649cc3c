/*
 * Wraps fragment_hidden_profile, a LinearLayout with one required child, btn_back, which is bound
 * as a MaterialTextView. inflate creates the tree, attaching it to parent only on request, and
 * bind either resolves that single child or throws an exception naming its id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

public final class FragmentHiddenProfileBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView btnBack;

  @NonNull
  private final LinearLayout rootView;

  private FragmentHiddenProfileBinding(final LinearLayout rootView,
      final MaterialTextView btnBack) {
    this.rootView = rootView;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHiddenProfileBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentHiddenProfileBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHiddenProfileBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_hidden_profile, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentHiddenProfileBinding.bind(root);
  }

  @NonNull
  public static FragmentHiddenProfileBinding bind(@NonNull final View rootView) {
    // Can be final because it is assigned exactly once, just before the only lookup, which is
    // enough for the throw below to read it.
    final int id;
    missingId: {
      id = R.id.btn_back;
      final MaterialTextView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentHiddenProfileBinding((LinearLayout) rootView, btnBack);
    }

    // Reached only when btn_back is absent, so the message always names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}

/*
 * Wraps fragment_show_filters_list, a LinearLayout holding apply and reset buttons, a close image
 * and a RecyclerView of filters. inflate builds the view tree and passes its root to bind. bind
 * finds the four children in a fixed order and throws at the first one absent, naming its id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

public final class FragmentShowFiltersListBinding implements ViewBinding {
  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnReset;

  @NonNull
  public final RecyclerView rvFilters;

  /**
   * Private, and returned only through getRoot; the four public fields are views located under it.
   */
  @NonNull
  private final LinearLayout rootView;

  private FragmentShowFiltersListBinding(final LinearLayout rootView,
      final MaterialButton btnApply, final ImageView btnClose, final MaterialButton btnReset,
      final RecyclerView rvFilters) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnClose = btnClose;
    this.btnReset = btnReset;
    this.rvFilters = rvFilters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowFiltersListBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentShowFiltersListBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowFiltersListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against parent with false gives the root the parent's layout params without adding
    // it.
    final View root = inflater.inflate(R.layout.fragment_show_filters_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return FragmentShowFiltersListBinding.bind(root);
  }

  @NonNull
  public static FragmentShowFiltersListBinding bind(@NonNull final View rootView) {
    // Set before each lookup so it still names the failing view after a break.
    int id;
    missingId: {
      // For example, with btn_close and rv_filters both missing, the loop stops at btn_close and
      // the message names only that id.
      id = R.id.btn_apply;
      final MaterialButton btnApply = rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_close;
      final ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      final MaterialButton btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.rv_filters;
      final RecyclerView rvFilters = rootView.findViewById(id);
      if (rvFilters == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentShowFiltersListBinding((LinearLayout) rootView, btnApply, btnClose, btnReset, rvFilters);
    }

    // getResourceName yields a name of the form package:id/btn_apply for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}

/*
 * Wraps fragment_show_sort_filters_list, a LinearLayout with back and change-type buttons, a close
 * image and a RecyclerView. inflate builds the tree, attaches it to parent only when asked, and
 * calls bind. bind looks the four children up in field order and throws at the first missing id.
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

public final class FragmentShowSortFiltersListBinding implements ViewBinding {
  /**
   * Bound under btn_back as a MaterialButton; a view of another type under that id fails the
   * implicit cast in bind with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnChangeType;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView rvFilters;

  /**
   * Private, and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  private FragmentShowSortFiltersListBinding(final LinearLayout rootView,
      final MaterialButton btnBack, final MaterialButton btnChangeType, final ImageView btnClose,
      final RecyclerView rvFilters) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChangeType = btnChangeType;
    this.btnClose = btnClose;
    this.rvFilters = rvFilters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowSortFiltersListBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentShowSortFiltersListBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowSortFiltersListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only provides layout params at this point; attaching happens below.
    final View root = inflater.inflate(R.layout.fragment_show_sort_filters_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return FragmentShowSortFiltersListBinding.bind(root);
  }

  @NonNull
  public static FragmentShowSortFiltersListBinding bind(@NonNull final View rootView) {
    // Reassigned before each lookup so the throw below reports the view that was missing.
    int id;
    missingId: {
      // For example, if btn_change_type is absent, bind breaks there with id set to
      // btn_change_type, and btn_close and rv_filters are not searched for.
      id = R.id.btn_back;
      final MaterialButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_change_type;
      final MaterialButton btnChangeType = rootView.findViewById(id);
      if (btnChangeType == null) {
        break missingId;
      }

      id = R.id.btn_close;
      final ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_filters;
      final RecyclerView rvFilters = rootView.findViewById(id);
      if (rvFilters == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentShowSortFiltersListBinding((LinearLayout) rootView, btnBack, btnChangeType, btnClose, rvFilters);
    }

    // The message ends with a name of the form package:id/btn_close, produced by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}

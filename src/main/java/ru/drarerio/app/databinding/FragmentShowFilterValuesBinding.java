/*
 * Wraps fragment_show_filter_values, a LinearLayout containing a back image, a reset button, a
 * progress bar, a RecyclerView of values and a header text. inflate creates the tree and delegates
 * to bind. bind resolves the five children in field order and stops with an exception at the first
 * id it cannot find. The fields are set once and never change.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

public final class FragmentShowFilterValuesBinding implements ViewBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnReset;

  @NonNull
  public final ProgressBar pbValues;

  @NonNull
  public final RecyclerView rvValues;

  @NonNull
  public final TextView tvHeader;

  /**
   * Private, and reachable only through getRoot; the five public fields are views found beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  private FragmentShowFilterValuesBinding(final LinearLayout rootView, final ImageView btnBack,
      final MaterialButton btnReset, final ProgressBar pbValues, final RecyclerView rvValues,
      final TextView tvHeader) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnReset = btnReset;
    this.pbValues = pbValues;
    this.rvValues = rvValues;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowFilterValuesBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentShowFilterValuesBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowFilterValuesBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params at this point; the root is attached below, and only
    // when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_show_filter_values, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return FragmentShowFilterValuesBinding.bind(root);
  }

  @NonNull
  public static FragmentShowFilterValuesBinding bind(@NonNull final View rootView) {
    // Holds the id of the current lookup, so the throw after the block can name whichever view was
    // missing.
    int id;
    missingId: {
      // For example, if btn_back is found but btn_reset is not, id equals btn_reset when the break
      // runs, and pb_values, rv_values and tv_header are never searched for.
      id = R.id.btn_back;
      final ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      final MaterialButton btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.pb_values;
      final ProgressBar pbValues = rootView.findViewById(id);
      if (pbValues == null) {
        break missingId;
      }

      id = R.id.rv_values;
      final RecyclerView rvValues = rootView.findViewById(id);
      if (rvValues == null) {
        break missingId;
      }

      id = R.id.tv_header;
      final TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentShowFilterValuesBinding((LinearLayout) rootView, btnBack, btnReset, pbValues, rvValues, tvHeader);
    }

    // The message ends with a name of the form package:id/rv_values, built from the int id by
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}

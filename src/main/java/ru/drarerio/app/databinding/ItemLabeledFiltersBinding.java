/*
 * Binds the item_labeled_filters layout: a LinearLayout root with two required text views. bind
 * looks up firstLabel and then secondLabel, stops at the first one missing and reports its
 * resource name in a NullPointerException. A binding is built only when both exist, and its final
 * fields then refer to those two views for its whole life.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemLabeledFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView firstLabel;

  /**
   * Filled from id secondLabel, not an id named like the field.
   */
  @NonNull
  public final MaterialTextView tvValue;

  private ItemLabeledFiltersBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView firstLabel, @NonNull MaterialTextView tvValue) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabeledFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root gets no container layout params until it
    // is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabeledFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_labeled_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabeledFiltersBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.firstLabel;
      MaterialTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      // Checked only if firstLabel was found, so a layout missing both reports firstLabel.
      id = R.id.secondLabel;
      MaterialTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Runs only when both lookups succeed; the cast throws ClassCastException if the root is not
      // a LinearLayout.
      return new ItemLabeledFiltersBinding((LinearLayout) rootView, firstLabel, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

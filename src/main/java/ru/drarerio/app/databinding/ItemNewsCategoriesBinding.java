/*
 * Binds the item_news_categories row: a LinearLayout root with a horizontal scroll view and a
 * ChipGroup, found by ID. Inflation and binding are split so a caller with an existing view can
 * skip straight to bind, which returns only when both views exist.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import ru.drarerio.app.R;

public final class ItemNewsCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView hsvChips;

  @NonNull
  public final ChipGroup cgCategories;

  private ItemNewsCategoriesBinding(@NonNull LinearLayout rootView, @NonNull HorizontalScrollView hsvChips, @NonNull ChipGroup cgCategories) {
    this.rootView = rootView;
    this.hsvChips = hsvChips;
    this.cgCategories = cgCategories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout attributes. The row is
    // added to parent only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_news_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // hsvChips is checked first, so if both views were missing the exception would name hsvChips,
    // not cgCategories.
    missingId: {
      id = R.id.hsvChips;
      HorizontalScrollView hsvChips = ViewBindings.findChildViewById(rootView, id);
      if (hsvChips == null) {
        break missingId;
      }

      id = R.id.cgCategories;
      ChipGroup cgCategories = ViewBindings.findChildViewById(rootView, id);
      if (cgCategories == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new ItemNewsCategoriesBinding((LinearLayout) rootView, hsvChips, cgCategories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

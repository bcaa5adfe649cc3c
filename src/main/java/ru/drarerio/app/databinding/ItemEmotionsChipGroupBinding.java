/*
 * Binds an item with a FrameLayout root that holds two chip groups and a horizontal scroll view,
 * giving typed references to each. Inflate creates the tree and calls bind, which requires all
 * three children by ID before constructing the binding. The references are final, so the binding
 * always points at the tree it was created from.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

public final class ItemEmotionsChipGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final ChipGroup chipGroupSecondary;

  @NonNull
  public final HorizontalScrollView scrollView;

  private ItemEmotionsChipGroupBinding(@NonNull FrameLayout rootView,
      @NonNull ChipGroup chipGroup, @NonNull ChipGroup chipGroupSecondary,
      @NonNull HorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.chipGroupSecondary = chipGroupSecondary;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmotionsChipGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmotionsChipGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToRoot argument is always false so the result is the new root for bind, with the
    // optional parent used only for layout params; attaching is done by addView below.
    View root = inflater.inflate(2131558573, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmotionsChipGroupBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup returning null leaves this block, with id set to that view's ID for the
    // error message.
    missingId: {
      id = 2131362091;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = 2131362092;
      ChipGroup chipGroupSecondary = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSecondary == null) {
        break missingId;
      }

      // Found by lookup like the chip groups, so it must exist somewhere below the root, not be
      // the root itself.
      id = 2131362478;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException after all
      // three children were found.
      return new ItemEmotionsChipGroupBinding((FrameLayout) rootView, chipGroup, chipGroupSecondary,
          scrollView);
    }
    // Only reached through a break; the failed ID becomes a resource name so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_collections_chip_group layout, whose root is a HorizontalScrollView holding a
 * ChipGroup with two chips. inflate loads the layout and passes its root to bind. bind looks up
 * chip_group, collections_first_chip and collections_second_chip in that order and throws a
 * NullPointerException naming the first one missing, so a returned binding has every field set.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ru.drarerio.app.R;

public final class ItemCollectionsChipGroupBinding implements ViewBinding {
@NonNull
private final HorizontalScrollView rootView;

@NonNull
public final ChipGroup chipGroup;

/**
 * Bound from id collections_first_chip; chipUserCollections below comes from
 * collections_second_chip.
 */
@NonNull
public final Chip chipFavorites;

@NonNull
public final Chip chipUserCollections;

/**
 * The root view itself, not a looked-up child, so this field and getRoot return the same object.
 */
@NonNull
public final HorizontalScrollView scrollView;

private ItemCollectionsChipGroupBinding(@NonNull HorizontalScrollView rootView,
    @NonNull ChipGroup chipGroup, @NonNull Chip chipFavorites, @NonNull Chip chipUserCollections,
    @NonNull HorizontalScrollView scrollView) {
  this.rootView = rootView;
  this.chipGroup = chipGroup;
  this.chipFavorites = chipFavorites;
  this.chipUserCollections = chipUserCollections;
  this.scrollView = scrollView;
}

@Override
@NonNull
public HorizontalScrollView getRoot() {
  return rootView;
}

@NonNull
public static ItemCollectionsChipGroupBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemCollectionsChipGroupBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passes false so parent only supplies LayoutParams and addView below does the attaching; a true
  // attachToParent with a null parent throws a NullPointerException.
  View root = inflater.inflate(R.layout.item_collections_chip_group, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemCollectionsChipGroupBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  missingId: {
    id = R.id.chip_group;
    ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
    if (chipGroup == null) {
      break missingId;
    }

    id = R.id.collections_first_chip;
    Chip chipFavorites = ViewBindings.findChildViewById(rootView, id);
    if (chipFavorites == null) {
      break missingId;
    }

    id = R.id.collections_second_chip;
    Chip chipUserCollections = ViewBindings.findChildViewById(rootView, id);
    if (chipUserCollections == null) {
      break missingId;
    }

    // No id lookup is needed for scrollView, but a root that is not a HorizontalScrollView throws
    // a ClassCastException at this cast.
    HorizontalScrollView scrollView = (HorizontalScrollView) rootView;

    return new ItemCollectionsChipGroupBinding((HorizontalScrollView) rootView, chipGroup,
        chipFavorites, chipUserCollections, scrollView);
  }
  // Converts the failed numeric id into its resource name for the message, e.g. one ending in
  // id/collections_second_chip when only that chip is absent.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

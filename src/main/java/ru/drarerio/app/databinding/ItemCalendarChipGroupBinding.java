/*
 * Binds the item_calendar_chip_group layout, whose root is a HorizontalScrollView holding a
 * ChipGroup with two chips. inflate loads the layout and hands its root to bind. bind looks up
 * chip_group, first_chip and second_chip in that order and throws a NullPointerException naming
 * the first one missing, or returns a binding with every field set.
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

public final class ItemCalendarChipGroupBinding implements ViewBinding {
@NonNull
private final HorizontalScrollView rootView;

@NonNull
public final ChipGroup chipGroup;

/**
 * Bound from id first_chip; chipMovies below comes from second_chip.
 */
@NonNull
public final Chip chipShows;

@NonNull
public final Chip chipMovies;

/**
 * Not looked up by id: it is the root view itself, so this field and getRoot return the same
 * object.
 */
@NonNull
public final HorizontalScrollView scrollView;

private ItemCalendarChipGroupBinding(@NonNull HorizontalScrollView rootView,
    @NonNull ChipGroup chipGroup, @NonNull Chip chipShows, @NonNull Chip chipMovies,
    @NonNull HorizontalScrollView scrollView) {
  this.rootView = rootView;
  this.chipGroup = chipGroup;
  this.chipShows = chipShows;
  this.chipMovies = chipMovies;
  this.scrollView = scrollView;
}

@Override
@NonNull
public HorizontalScrollView getRoot() {
  return rootView;
}

@NonNull
public static ItemCalendarChipGroupBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemCalendarChipGroupBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passes false so parent only gives LayoutParams and addView below does the attaching;
  // attachToParent true with a null parent throws a NullPointerException.
  View root = inflater.inflate(R.layout.item_calendar_chip_group, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemCalendarChipGroupBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  missingId: {
    id = R.id.chip_group;
    ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
    if (chipGroup == null) {
      break missingId;
    }

    id = R.id.first_chip;
    Chip chipShows = ViewBindings.findChildViewById(rootView, id);
    if (chipShows == null) {
      break missingId;
    }

    id = R.id.second_chip;
    Chip chipMovies = ViewBindings.findChildViewById(rootView, id);
    if (chipMovies == null) {
      break missingId;
    }

    // Reusing the root means no lookup can fail for scrollView, but a root that is not a
    // HorizontalScrollView throws a ClassCastException here.
    HorizontalScrollView scrollView = (HorizontalScrollView) rootView;

    return new ItemCalendarChipGroupBinding((HorizontalScrollView) rootView, chipGroup, chipShows,
        chipMovies, scrollView);
  }
  // id still holds the id whose lookup returned null, e.g. first_chip when chip_group was found
  // and first_chip was not.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

/*
 * Binds the item_released_chip_group layout, whose root is a HorizontalScrollView wrapping a
 * ChipGroup with two chips. bind finds the group and both chips by id and throws naming the first
 * one absent. The scroll view field is the root itself, so scrollView and getRoot return the same
 * object.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ru.drarerio.app.R;

public final class ItemReleasedChipGroupBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Chip chipShows;

  @NonNull
  public final Chip chipMovies;

  @NonNull
  public final HorizontalScrollView scrollView;

  private ItemReleasedChipGroupBinding(@NonNull HorizontalScrollView rootView,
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
  public static ItemReleasedChipGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReleasedChipGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the HorizontalScrollView root. The optional addView
    // afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_released_chip_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReleasedChipGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The group is resolved separately from its chips, so the chips are reached through this
      // binding rather than through the ChipGroup.
      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // chipShows is filled from R.id.firstChip and chipMovies from R.id.secondChip.
      id = R.id.firstChip;
      Chip chipShows = ViewBindings.findChildViewById(rootView, id);
      if (chipShows == null) {
        break missingId;
      }

      id = R.id.secondChip;
      Chip chipMovies = ViewBindings.findChildViewById(rootView, id);
      if (chipMovies == null) {
        break missingId;
      }

      // No lookup for this field: the root is cast directly, so it cannot be reported as missing,
      // but a root that is not a HorizontalScrollView fails with ClassCastException.
      HorizontalScrollView scrollView = (HorizontalScrollView) rootView;

      return new ItemReleasedChipGroupBinding((HorizontalScrollView) rootView, chipGroup, chipShows,
          chipMovies, scrollView);
    }
    // Names the chip or group whose lookup set id last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

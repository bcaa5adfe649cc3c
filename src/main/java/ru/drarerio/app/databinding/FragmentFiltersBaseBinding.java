/*
 * Binds the views of the fragment_filters_base layout to typed final fields so callers reach them
 * without repeated lookups. Callers either use one of the two inflate overloads, which both end in
 * bind, or pass an already inflated root straight to bind. bind looks up fifteen child views by id
 * in a fixed order and takes the root itself as contentLayout. It calls the private constructor
 * only after that, so a returned binding has every field set. A missing id stops the process with
 * a NullPointerException naming that resource.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.drarerio.app.R;

/**
 * All fields are final and assigned once. The constructor is private and bind is its only caller,
 * so an instance never changes which views it points to.
 */
public final class FragmentFiltersBaseBinding implements ViewBinding {
  /**
   * Field names and ids differ: btnApply is found by R.id.firstButton, and the other fields
   * likewise map to the ids set in bind. Renaming an id means editing the lookup there.
   */
  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnApplyValue;

  @NonNull
  public final MaterialButton btnChangeSortType;

  @NonNull
  public final ImageView btnNav;

  @NonNull
  public final MaterialButton btnReset;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final FrameLayout containerNsv;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final RecyclerView rvValues;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the inflated root cast to ConstraintLayout. contentLayout refers to the same object, so
   * changes made through either field affect one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stores references only and checks nothing. It relies on bind having confirmed that every
   * argument is non-null.
   */
  private FragmentFiltersBaseBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialButton btnApply, @NonNull final MaterialButton btnApplyValue,
      @NonNull final MaterialButton btnChangeSortType, @NonNull final ImageView btnNav,
      @NonNull final MaterialButton btnReset, @NonNull final ChipGroup chipGroup,
      @NonNull final FrameLayout containerNsv,
      @NonNull final ConstraintLayout contentLayout,
      @NonNull final HorizontalScrollView horizontalScrollView,
      @NonNull final LinearLayout linearLayout, @NonNull final View firstView,
      @NonNull final View secondView, @NonNull final TextInputEditText searchInput,
      @NonNull final RecyclerView rvValues, @NonNull final TextInputLayout inputLayout,
      @NonNull final TextView tvTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnApplyValue = btnApplyValue;
    this.btnChangeSortType = btnChangeSortType;
    this.btnNav = btnNav;
    this.btnReset = btnReset;
    this.chipGroup = chipGroup;
    this.containerNsv = containerNsv;
    this.contentLayout = contentLayout;
    this.horizontalScrollView = horizontalScrollView;
    this.linearLayout = linearLayout;
    this.firstView = firstView;
    this.secondView = secondView;
    this.searchInput = searchInput;
    this.rvValues = rvValues;
    this.inputLayout = inputLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the layout root, the same object as contentLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static FragmentFiltersBaseBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so the root's layout parameters are resolved against it,
   * then the root is attached by hand. When attachToParent is true, parent must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static FragmentFiltersBaseBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself rather than the parent,
    // which is the view bind must search and cast.
    final View root = inflater.inflate(R.layout.fragment_filters_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first null lookup ends the search. A layout missing several views therefore
   * reports only the earliest one in this order.
   */
  @NonNull
  public static FragmentFiltersBaseBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so at a break it still holds the id whose view was not
    // found. For example, if only the chip group were missing, five lookups would succeed and the
    // block would exit with id equal to R.id.chipGroup.
    missingId: {
      id = R.id.firstButton;
      // findChildViewById returns null instead of throwing when no view carries the id, and the
      // null checks below rely on that.
      final MaterialButton btnApply = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.secondButton;
      final MaterialButton btnApplyValue = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnApplyValue == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      final MaterialButton btnChangeSortType = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnChangeSortType == null) {
        break missingId;
      }

      id = R.id.imageView;
      final ImageView btnNav = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnNav == null) {
        break missingId;
      }

      id = R.id.fourthButton;
      final MaterialButton btnReset = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      final ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      final FrameLayout containerNsv = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerNsv == null) {
        break missingId;
      }

      // The root is reused here without a lookup, so this field can never be reported missing. A
      // root that is not a ConstraintLayout fails here with ClassCastException instead.
      final ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.horizontalScrollView;
      final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.firstView;
      // A plain View needs no cast, so a view of any type with this id is accepted.
      final View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.secondView;
      final View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.searchInput;
      final TextInputEditText searchInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      final RecyclerView rvValues = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvValues == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      final TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      final TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is cast again for the rootView
      // field.
      return new FragmentFiltersBaseBinding((ConstraintLayout) rootView, btnApply, btnApplyValue,
          btnChangeSortType, btnNav, btnReset, chipGroup, containerNsv, contentLayout,
          horizontalScrollView, linearLayout, firstView, secondView, searchInput, rvValues,
          inputLayout, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message says which
    // view is missing rather than giving a bare integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_give_pro layout, rooted in a CoordinatorLayout, to twenty-seven
 * final fields. The inflate overloads inflate that layout and delegate to bind. bind looks up
 * twenty-six child views by id in a fixed order, reuses the root as coordinator, and only then
 * calls the private constructor. If any lookup returns null, bind throws a NullPointerException
 * naming the first missing id, so a returned binding has every field set. AvatarView and Switch
 * are classes of this app, and the layout must use them or subclasses for the casts in bind to
 * succeed.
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
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.Switch;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

/**
 * All fields are final and set once. The constructor is private, so instances come only from bind.
 */
public final class FragmentGiveProBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * The three chips are bound from R.id.firstChip, R.id.secondChip and R.id.thirdChip, in that
   * order, to chip30Days, chip60Days and chip180Days.
   */
  @NonNull
  public final Chip chip30Days;

  @NonNull
  public final Chip chip60Days;

  @NonNull
  public final Chip chip180Days;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout firstLinearLayout;

  /**
   * A child found by R.id.constraintLayout, not the root. The CoordinatorLayout root is exposed as
   * coordinator.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final HorizontalScrollView firstScrollView;

  @NonNull
  public final HorizontalScrollView secondScrollView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space space;

  @NonNull
  public final MaterialTextView firstTextView;

  /**
   * The app's own Switch from ui.custom.views, not android.widget.Switch. The cast in bind depends
   * on the layout using that class.
   */
  @NonNull
  public final Switch switchView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final MaterialTextView thirdTextView;

  @NonNull
  public final MaterialTextView fourthTextView;

  /**
   * The root returned by getRoot; coordinator refers to the same view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Only assigns, trusting bind to have rejected null views. The argument order must match the
   * call in bind, because several parameters share a type, such as the four MaterialTextViews and
   * two HorizontalScrollViews, and a swap would compile silently.
   */
  private FragmentGiveProBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final AppBarLayout appbar, @NonNull final AvatarView avatarView,
      @NonNull final ImageView imageView, @NonNull final MaterialButton firstButton,
      @NonNull final MaterialButton secondButton, @NonNull final ChipGroup chipGroup,
      @NonNull final Chip chip30Days, @NonNull final Chip chip60Days, @NonNull final Chip chip180Days,
      @NonNull final FrameLayout frameLayout, @NonNull final LinearLayout firstLinearLayout,
      @NonNull final ConstraintLayout constraintLayout,
      @NonNull final LinearLayout secondLinearLayout,
      @NonNull final CoordinatorLayout coordinator,
      @NonNull final TextInputEditText searchInput,
      @NonNull final HorizontalScrollView firstScrollView,
      @NonNull final HorizontalScrollView secondScrollView,
      @NonNull final TextInputLayout inputLayout,
      @NonNull final CircularProgressIndicator progressIndicator,
      @NonNull final NestedScrollView scrollView, @NonNull final Space space,
      @NonNull final MaterialTextView firstTextView, @NonNull final Switch switchView,
      @NonNull final MaterialToolbar toolbar, @NonNull final MaterialTextView secondTextView,
      @NonNull final MaterialTextView thirdTextView,
      @NonNull final MaterialTextView fourthTextView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.avatarView = avatarView;
    this.imageView = imageView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.chipGroup = chipGroup;
    this.chip30Days = chip30Days;
    this.chip60Days = chip60Days;
    this.chip180Days = chip180Days;
    this.frameLayout = frameLayout;
    this.firstLinearLayout = firstLinearLayout;
    this.constraintLayout = constraintLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.coordinator = coordinator;
    this.searchInput = searchInput;
    this.firstScrollView = firstScrollView;
    this.secondScrollView = secondScrollView;
    this.inputLayout = inputLayout;
    this.progressIndicator = progressIndicator;
    this.scrollView = scrollView;
    this.space = space;
    this.firstTextView = firstTextView;
    this.switchView = switchView;
    this.toolbar = toolbar;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
  }

  /**
   * Returns the CoordinatorLayout root, identical to coordinator.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given parent-derived layout
   * parameters.
   */
  @NonNull
  public static FragmentGiveProBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentGiveProBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind then searches.
    final View root = inflater.inflate(R.layout.fragment_give_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order below, and the first absent one decides the error. A layout
   * lacking both the avatar and the toolbar therefore reports only R.id.avatarView.
   */
  @NonNull
  public static FragmentGiveProBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if the first nine views exist but R.id.giveProFrameLayout does not, the block
    // exits with id holding that value and nothing after it is looked up.
    missingId: {
      id = R.id.giveProAppBar;
      final AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.avatarView;
      final AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.giveProImageView;
      final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.giveProFirstButton;
      final MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.giveProSecondButton;
      final MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.giveProChipGroup;
      final ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.firstChip;
      final Chip chip30Days = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip30Days == null) {
        break missingId;
      }

      id = R.id.secondChip;
      final Chip chip60Days = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip60Days == null) {
        break missingId;
      }

      id = R.id.thirdChip;
      final Chip chip180Days = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip180Days == null) {
        break missingId;
      }

      id = R.id.giveProFrameLayout;
      final FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.firstLinearLayout;
      final LinearLayout firstLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      final ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.secondLinearLayout;
      final LinearLayout secondLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      // No lookup here. A root that is not a CoordinatorLayout throws ClassCastException instead
      // of the missing-view exception.
      final CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.giveProSearchInput;
      final TextInputEditText searchInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.firstScrollView;
      final HorizontalScrollView firstScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (firstScrollView == null) {
        break missingId;
      }

      id = R.id.secondScrollView;
      final HorizontalScrollView secondScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (secondScrollView == null) {
        break missingId;
      }

      id = R.id.giveProInputLayout;
      final TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.giveProProgressIndicator;
      final CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      final NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space;
      final Space space = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      final MaterialTextView firstTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.switchView;
      // Casts to the app's Switch. A view of another class under this id throws ClassCastException
      // rather than being reported missing.
      final Switch switchView = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // Looked up by R.id.toolbar, the same id used in FragmentFriendsHostBinding. Each lookup is
      // scoped to its own root, so the two layouts do not interfere.
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      final MaterialTextView secondTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.thirdTextView;
      final MaterialTextView thirdTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      final MaterialTextView fourthTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeeded. Same-typed neighbours, such as the
      // three chips, would compile if swapped but bind the wrong views.
      return new FragmentGiveProBinding((CoordinatorLayout) rootView, appbar, avatarView, imageView,
          firstButton, secondButton, chipGroup, chip30Days, chip60Days, chip180Days, frameLayout,
          firstLinearLayout, constraintLayout, secondLinearLayout, coordinator, searchInput,
          firstScrollView, secondScrollView, inputLayout, progressIndicator, scrollView,
          space, firstTextView, switchView, toolbar, secondTextView, thirdTextView, fourthTextView);
    }
    // Converts the id left by the break into its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_change_password layout to typed final fields: two buttons, an
 * app bar and toolbar, containers, a floating action button, a progress indicator, a scroll view
 * and three text inputs each paired with its TextInputLayout. The inflate overloads inflate the
 * layout and pass its root to bind, which can also be called on a root inflated elsewhere. bind
 * runs 15 id lookups in a fixed order, takes the CoordinatorLayout root itself as
 * coordinatorLayout, and throws on the first lookup that finds nothing. The instance holds only
 * these references.
 */
package ru.drarerio.app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.drarerio.app.R;

public final class FragmentChangePasswordBinding implements ViewBinding {
  /**
   * Root of the hierarchy; bind passes the same object as coordinatorLayout, so both fields refer
   * to one CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Each TextInputEditText field has a matching TextInputLayout field below; the two halves of a
   * pair are looked up separately, each by its own id, and both are required.
   */
  @NonNull
  public final TextInputEditText currentPasswordInput;

  @NonNull
  public final TextInputEditText newPasswordInput;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextInputLayout currentPasswordLayout;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private FragmentChangePasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton saveButton, @NonNull MaterialButton cancelButton,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout contentContainer,
      @NonNull LinearLayout formLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TextInputEditText currentPasswordInput, @NonNull TextInputEditText newPasswordInput,
      @NonNull TextInputEditText confirmPasswordInput, @NonNull FloatingActionButton fab,
      @NonNull TextInputLayout currentPasswordLayout, @NonNull TextInputLayout newPasswordLayout,
      @NonNull TextInputLayout confirmPasswordLayout,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull ScrollView scrollView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.appBarLayout = appBarLayout;
    this.contentContainer = contentContainer;
    this.formLayout = formLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.currentPasswordInput = currentPasswordInput;
    this.newPasswordInput = newPasswordInput;
    this.confirmPasswordInput = confirmPasswordInput;
    this.fab = fab;
    this.currentPasswordLayout = currentPasswordLayout;
    this.newPasswordLayout = newPasswordLayout;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.progressIndicator = progressIndicator;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  /**
   * Satisfies ViewBinding with the concrete CoordinatorLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no LayoutParams from its XML layout attributes until
   * something adds it to a container.
   */
  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; a given parent only supplies LayoutParams for the root, and
    // the manual addView below lets bind run on the same root either way.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before it runs, so a break leaves id naming the view that failed; if
    // R.id.new_password_input and R.id.toolbar are both missing, the message names only
    // new_password_input.
    missingId: {
      id = R.id.save_button;
      // findChildViewById is generic, so a view of another type under this id fails with
      // ClassCastException at this assignment instead of yielding null.
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.form_layout;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      // The coordinator is the root itself, so it comes from a cast rather than an id lookup; a
      // root of any other type throws ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.current_password_input;
      TextInputEditText currentPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordInput == null) {
        break missingId;
      }

      id = R.id.new_password_input;
      TextInputEditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      id = R.id.confirm_password_input;
      TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The three TextInputLayouts are looked up after fab, so a missing fab is reported ahead of
      // a missing layout.
      id = R.id.current_password_layout;
      TextInputLayout currentPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordLayout == null) {
        break missingId;
      }

      id = R.id.new_password_layout;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.confirm_password_layout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments are positional; the three inputs share a type, as do the three layouts, so
      // swapping two of them still compiles and binds the wrong view.
      return new FragmentChangePasswordBinding((CoordinatorLayout) rootView, saveButton,
          cancelButton, appBarLayout, contentContainer, formLayout, coordinatorLayout,
          currentPasswordInput, newPasswordInput, confirmPasswordInput, fab, currentPasswordLayout,
          newPasswordLayout, confirmPasswordLayout, progressIndicator, scrollView, toolbar);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, so every field of a returned instance
    // is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

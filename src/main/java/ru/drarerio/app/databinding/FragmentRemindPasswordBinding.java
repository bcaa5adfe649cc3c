/*
 * Binds the fragment_remind_password layout's views under a CoordinatorLayout root. The bound
 * views include an email edit field, the TextInputLayout around it, two circular loaders and four
 * buttons. inflate creates the layout and passes its top view to bind, which looks up each
 * required child by id in a fixed order, casts it and passes them all to the private constructor.
 * If any id has no matching view, bind throws a NullPointerException naming that id, so a returned
 * binding has every field set.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class FragmentRemindPasswordBinding implements ViewBinding {
  /**
   * Same object as coordinatorLayout; both come from casting the view passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * button, buttonCancel, buttonCancel2 and buttonReload are all MaterialButton, so the casts in
   * bind cannot catch ids swapped between them in the layout.
   */
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonCancel2;

  @NonNull
  public final MaterialButton buttonReload;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout container2;

  @NonNull
  public final LinearLayout containerContent;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * editTextInputEmail is the inner edit field and editTextInputLayoutEmail is the
   * TextInputLayout; each is looked up by its own id.
   */
  @NonNull
  public final TextInputEditText editTextInputEmail;

  @NonNull
  public final TextInputLayout editTextInputLayoutEmail;

  @NonNull
  public final CircularProgressIndicator loader;

  @NonNull
  public final CircularProgressIndicator loader2;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Typed as plain TextView, so any TextView subclass under txt_answer is accepted, while txtTitle
   * requires a MaterialTextView.
   */
  @NonNull
  public final TextView txtAnswer;

  @NonNull
  public final MaterialTextView txtTitle;

  /**
   * Private, so bind is the only way to obtain an instance, and only after every lookup has
   * succeeded.
   */
  private FragmentRemindPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton button,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonCancel2,
      @NonNull MaterialButton buttonReload, @NonNull ConstraintLayout constraintLayout,
      @NonNull LinearLayout container, @NonNull FrameLayout container2,
      @NonNull LinearLayout containerContent, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TextInputEditText editTextInputEmail,
      @NonNull TextInputLayout editTextInputLayoutEmail, @NonNull CircularProgressIndicator loader,
      @NonNull CircularProgressIndicator loader2, @NonNull ScrollView scrollView,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtAnswer,
      @NonNull MaterialTextView txtTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.button = button;
    this.buttonCancel = buttonCancel;
    this.buttonCancel2 = buttonCancel2;
    this.buttonReload = buttonReload;
    this.constraintLayout = constraintLayout;
    this.container = container;
    this.container2 = container2;
    this.containerContent = containerContent;
    this.coordinatorLayout = coordinatorLayout;
    this.editTextInputEmail = editTextInputEmail;
    this.editTextInputLayoutEmail = editTextInputLayoutEmail;
    this.loader = loader;
    this.loader2 = loader2;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.txtAnswer = txtAnswer;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent nothing is attached, and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout's own top view rather than the parent; bind
    // casts that view to CoordinatorLayout. When attachToParent is true, parent must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_remind_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemindPasswordBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id holding the id just tried and breaks out of this block, so the
    // error below names the first missing view in this order.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      MaterialButton buttonCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_cancel2;
      MaterialButton buttonCancel2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel2 == null) {
        break missingId;
      }

      id = R.id.button_reload;
      MaterialButton buttonReload = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonReload == null) {
        break missingId;
      }

      id = R.id.constraint_layout;
      // This ConstraintLayout is a descendant and is looked up by id, unlike the CoordinatorLayout
      // taken from the root below.
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container2;
      FrameLayout container2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.container_content;
      LinearLayout containerContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      // Cast from the root instead of looked up, because findChildViewById searches only the
      // root's descendants.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.edit_text_input_email;
      TextInputEditText editTextInputEmail = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextInputEmail == null) {
        break missingId;
      }

      id = R.id.edit_text_input_layout_email;
      TextInputLayout editTextInputLayoutEmail = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextInputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.loader;
      CircularProgressIndicator loader = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loader2;
      CircularProgressIndicator loader2 = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loader2 == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_answer;
      TextView txtAnswer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtAnswer == null) {
        break missingId;
      }

      id = R.id.txt_title;
      MaterialTextView txtTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; the four MaterialButton and two
      // loader parameters share types, so a swap still compiles and assigns the wrong view.
      return new FragmentRemindPasswordBinding((CoordinatorLayout) rootView, appBarLayout, button,
          buttonCancel, buttonCancel2, buttonReload, constraintLayout, container, container2,
          containerContent, coordinatorLayout, editTextInputEmail, editTextInputLayoutEmail, loader,
          loader2, scrollView, toolbar, txtAnswer, txtTitle);
    }
    // For example, a missing second loader gives "ru.drarerio.app:id/loader2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

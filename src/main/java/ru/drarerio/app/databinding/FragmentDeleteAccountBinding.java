/*
 * Holds typed references to the views of one inflated layout whose root is a CoordinatorLayout.
 * inflate inflates a layout resource and passes the root to bind. bind looks up each required
 * child ID in a fixed order, then either builds the binding or throws a NullPointerException
 * naming the first missing ID. All fields are final and set once in the private constructor.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDeleteAccountBinding implements ViewBinding {
  private final CoordinatorLayout rootLayout;

  public final AppBarLayout appBarLayout;

  public final MaterialButton button1;

  public final MaterialButton button2;

  public final FrameLayout frameLayout;

  public final LinearLayout linearLayout;

  /**
   * Same object as the root: bind casts rootView and passes the result both here and to
   * rootLayout.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final TextInputEditText textInputEditText;

  public final TextInputLayout textInputLayout;

  public final CircularProgressIndicator progressIndicator;

  public final ScrollView scrollView;

  public final MaterialToolbar toolbar;

  private FragmentDeleteAccountBinding(CoordinatorLayout rootLayout,
      AppBarLayout appBarLayout, MaterialButton button1,
      MaterialButton button2, FrameLayout frameLayout,
      LinearLayout linearLayout, CoordinatorLayout coordinatorLayout,
      TextInputEditText textInputEditText, TextInputLayout textInputLayout,
      CircularProgressIndicator progressIndicator, ScrollView scrollView,
      MaterialToolbar toolbar) {
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.button1 = button1;
    this.button2 = button2;
    this.frameLayout = frameLayout;
    this.linearLayout = linearLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.textInputEditText = textInputEditText;
    this.textInputLayout = textInputLayout;
    this.progressIndicator = progressIndicator;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  public static FragmentDeleteAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDeleteAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root comes back. parent, if given, only supplies
    // layout params until the explicit addView below, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(2131558494, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDeleteAccountBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131361889;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = 2131361989;
      MaterialButton button1 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      // Lookups are not sorted by ID: button1's ID is larger than button2's but is checked first.
      // Only the order of these statements decides which missing ID gets reported.
      id = 2131361951;
      MaterialButton button2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = 2131362167;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131362209;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a CoordinatorLayout throws
      // ClassCastException here, unless one of the five lookups above has already broken out.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = 2131362398;
      TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      id = 2131362496;
      TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = 2131362798;
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131362881;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363019;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. Argument order must match the constructor:
      // button1 and button2 share a type, so swapping them would compile and bind the wrong
      // buttons.
      return new FragmentDeleteAccountBinding((CoordinatorLayout) rootView, appBarLayout, button1,
          button2, frameLayout, linearLayout, coordinatorLayout, textInputEditText, textInputLayout,
          progressIndicator, scrollView, toolbar);
    }
    // id still holds the ID of the lookup that broke out, so the message names exactly the first
    // missing view, resolved to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

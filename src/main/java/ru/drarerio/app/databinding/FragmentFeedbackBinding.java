/*
 * Finds and holds the feedback screen's views: the app bar with its toolbar, a scroll view, two
 * text fields each wrapped in a TextInputLayout, a send button and a progress indicator. inflate
 * builds the tree from fragment_feedback and hands its root to bind, which looks up the nine
 * children in declaration order. bind either returns a binding in which every field is non-null or
 * throws a NullPointerException naming the first missing id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.drarerio.app.R;

/**
 * Views of R.layout.fragment_feedback, the feedback screen.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
  /**
   * The fields carry no nullness annotations, but bind only constructs the object after all nine
   * lookups return non-null, so none of them is null.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appbar;

  public final MaterialToolbar toolbar;

  public final NestedScrollView scrollView;

  /**
   * ilHeader and etHeader are looked up separately by their own ids; the code does not check that
   * the edit text sits inside that layout.
   */
  public final TextInputLayout ilHeader;

  public final TextInputEditText etHeader;

  public final TextInputLayout ilDescription;

  public final TextInputEditText etDescription;

  /**
   * btnSend and pbSend are independent views; any switching between them is done by the caller.
   */
  public final MaterialButton btnSend;

  public final CircularProgressIndicator pbSend;

  private FragmentFeedbackBinding(CoordinatorLayout rootView, AppBarLayout appbar,
      MaterialToolbar toolbar, NestedScrollView scrollView, TextInputLayout ilHeader,
      TextInputEditText etHeader, TextInputLayout ilDescription, TextInputEditText etDescription,
      MaterialButton btnSend, CircularProgressIndicator pbSend) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.ilHeader = ilHeader;
    this.etHeader = etHeader;
    this.ilDescription = ilDescription;
    this.etDescription = etDescription;
    this.btnSend = btnSend;
    this.pbSend = pbSend;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a parent.
   */
  public static FragmentFeedbackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is always false here so the inflater returns the inflated root; parent.addView below
    // does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentFeedbackBinding bind(View rootView) {
    // Assigned before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ilHeader;
      TextInputLayout ilHeader = ViewBindings.findChildViewById(rootView, id);
      if (ilHeader == null) {
        break missingId;
      }

      id = R.id.etHeader;
      TextInputEditText etHeader = ViewBindings.findChildViewById(rootView, id);
      if (etHeader == null) {
        break missingId;
      }

      id = R.id.ilDescription;
      TextInputLayout ilDescription = ViewBindings.findChildViewById(rootView, id);
      if (ilDescription == null) {
        break missingId;
      }

      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.pbSend;
      CircularProgressIndicator pbSend = ViewBindings.findChildViewById(rootView, id);
      if (pbSend == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout; a root of another class throws ClassCastException
      // after every child was already found.
      return new FragmentFeedbackBinding((CoordinatorLayout) rootView, appbar, toolbar, scrollView,
          ilHeader, etHeader, ilDescription, etDescription, btnSend, pbSend);
    }
    // If, for instance, etDescription were missing, id would be R.id.etDescription and the message
    // would end with its resource name, of the form package:id/etDescription.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

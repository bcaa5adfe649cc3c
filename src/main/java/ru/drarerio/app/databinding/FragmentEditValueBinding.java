/*
 * Binds the fragment_edit_value layout, a CoordinatorLayout screen with an app bar, a scrolling
 * form around a value input, an error block with a button, and a floating action button with its
 * own progress indicator. inflate builds the tree and hands the root to bind, which looks up each
 * required view in a fixed order and builds the binding only if all of them are found. Two
 * included layouts, header and proFeatureBinding, are wrapped in their own binding classes during
 * this lookup, so the caller gets one object covering the whole screen.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentEditValueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView, exposed under the layout's own id for the root; it needs no lookup,
   * because bind casts the root it was given.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final AppBarLayout changeValueAppbar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout content;

  /**
   * A nested binding rather than a View: the included layout's root is found by id, then wrapped
   * by ViewSettingsHeaderBinding.bind, and its views are reached through this object.
   */
  @NonNull
  public final ViewSettingsHeaderBinding header;

  /**
   * There are two TextInputLayout fields, ilValue and input; each was found by its own id, and
   * nothing here says which one wraps valueInput.
   */
  @NonNull
  public final TextInputLayout ilValue;

  @NonNull
  public final TextInputEditText valueInput;

  @NonNull
  public final TextInputLayout input;

  @NonNull
  public final MaterialTextView tvHelp;

  /**
   * Another nested binding for an included layout, built the same way as header.
   */
  @NonNull
  public final ViewProFeatureBinding proFeatureBinding;

  @NonNull
  public final LinearLayout containerError;

  @NonNull
  public final MaterialTextView titleView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CircularProgressIndicator pbCenter;

  @NonNull
  public final FrameLayout containerFab;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CircularProgressIndicator pbFab;

  private FragmentEditValueBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout changeValueAppbar, @NonNull MaterialToolbar toolbar, @NonNull NestedScrollView scrollView, @NonNull LinearLayout content, @NonNull ViewSettingsHeaderBinding header, @NonNull TextInputLayout ilValue, @NonNull TextInputEditText valueInput, @NonNull TextInputLayout input, @NonNull MaterialTextView tvHelp, @NonNull ViewProFeatureBinding proFeatureBinding, @NonNull LinearLayout containerError, @NonNull MaterialTextView titleView, @NonNull MaterialButton button, @NonNull CircularProgressIndicator pbCenter, @NonNull FrameLayout containerFab, @NonNull FloatingActionButton fab, @NonNull CircularProgressIndicator pbFab) {
    this.rootView = rootView;
    // coordinator is assigned the same root instance, so the two fields can never refer to
    // different views.
    this.coordinator = rootView;
    this.changeValueAppbar = changeValueAppbar;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.content = content;
    this.header = header;
    this.ilValue = ilValue;
    this.valueInput = valueInput;
    this.input = input;
    this.tvHelp = tvHelp;
    this.proFeatureBinding = proFeatureBinding;
    this.containerError = containerError;
    this.titleView = titleView;
    this.button = button;
    this.pbCenter = pbCenter;
    this.containerFab = containerFab;
    this.fab = fab;
    this.pbFab = pbFab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root instead of parent, while parent
    // still shapes its layout params; when attachToParent is true the root is added by hand, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_edit_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditValueBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, once a view is missing, the code after the labeled
    // block can still report which id failed.
    int id;
    // The labeled block gives one exit for every missing view: any break jumps past the
    // constructor call straight to the exception, and only a run where every lookup succeeds
    // reaches the return.
    missingId: {
      id = R.id.changeValueAppbar;
      AppBarLayout changeValueAppbar = ViewBindings.findChildViewById(rootView, id);
      if (changeValueAppbar == null) {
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

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header;
      // The included layout is fetched as a plain View because only its root carries this id; the
      // typed children live inside it.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind, for a view missing inside the included layout,
      // propagates out of this bind unchanged.
      ViewSettingsHeaderBinding binding_header = ViewSettingsHeaderBinding.bind(header);

      id = R.id.ilValue;
      TextInputLayout ilValue = ViewBindings.findChildViewById(rootView, id);
      if (ilValue == null) {
        break missingId;
      }

      id = R.id.valueInput;
      TextInputEditText valueInput = ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      id = R.id.input;
      TextInputLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      MaterialTextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.proFeatureBinding;
      View proFeatureBinding = ViewBindings.findChildViewById(rootView, id);
      if (proFeatureBinding == null) {
        break missingId;
      }
      // Wraps the second included layout; as with header, its failure surfaces from this call.
      ViewProFeatureBinding binding_proFeatureBinding = ViewProFeatureBinding.bind(proFeatureBinding);

      id = R.id.containerError;
      LinearLayout containerError = ViewBindings.findChildViewById(rootView, id);
      if (containerError == null) {
        break missingId;
      }

      id = R.id.titleView;
      MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.pbCenter;
      CircularProgressIndicator pbCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.containerFab;
      FrameLayout containerFab = ViewBindings.findChildViewById(rootView, id);
      if (containerFab == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.pbFab;
      CircularProgressIndicator pbFab = ViewBindings.findChildViewById(rootView, id);
      if (pbFab == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout here, so a layout whose root has another class fails
      // with ClassCastException even though every child was found.
      return new FragmentEditValueBinding((CoordinatorLayout) rootView, changeValueAppbar, toolbar, scrollView, content, binding_header, ilValue, valueInput, input, tvHelp, binding_proFeatureBinding, containerError, titleView, button, pbCenter, containerFab, fab, pbFab);
    }
    // getResourceName returns the full name of the form package:id/entry, so if, say, the toolbar
    // were missing, id would still equal R.id.toolbar and the message would end with
    // ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

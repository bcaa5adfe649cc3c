/*
 * Binds a layout with a CoordinatorLayout root to eleven typed view references: ten looked up by
 * id, plus the root itself exposed again as coordinatorLayout. inflate creates the tree from the
 * layout resource and passes its root to bind; bind can also be called on a tree built elsewhere.
 * bind checks the views one by one in a fixed order and throws on the first one not found, so a
 * constructed binding never holds a null field. The private rootView and the public
 * coordinatorLayout end up pointing at the same object.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.InsetsAwareCollapsingToolbarLayout;
import ru.drarerio.app.ui.custom.views.RecyclerView;

public final class FragmentSearchableListBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts the root to CoordinatorLayout, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton btnClearEt;

  @NonNull
  public final ImageButton btnOpenFilters;

  @NonNull
  public final ImageButton thirdImageButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RecyclerView rv;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final InsetsAwareCollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final MaterialTextView textView;

  private FragmentSearchableListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton btnClearEt,
      @NonNull ImageButton btnOpenFilters, @NonNull ImageButton thirdImageButton,
      @NonNull FrameLayout frameLayout, @NonNull EditText editText,
      @NonNull RecyclerView rv, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull InsetsAwareCollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClearEt = btnClearEt;
    this.btnOpenFilters = btnOpenFilters;
    this.thirdImageButton = thirdImageButton;
    this.frameLayout = frameLayout;
    this.editText = editText;
    this.rv = rv;
    this.coordinatorLayout = coordinatorLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated without layout params from a container, and its layout_
   * attributes apply only once it is added to one.
   */
  @NonNull
  public static FragmentSearchableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the layout root itself; with true it would
    // return the parent, and bind would then look up views under, and cast, the wrong view.
    View root = inflater.inflate(2131558529, parent, false);
    // Passing true with a null parent is not allowed, since addView is called on the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchableListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // The first absent view in this order is the one reported; for example, if appBarLayout is
    // found but btnClearEt is not, the break leaves id holding the value set for btnClearEt, and
    // the message names that resource.
    missingId: {
      id = 2131361889;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = 2131361968;
      ImageButton btnClearEt = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClearEt == null) {
        break missingId;
      }

      id = 2131361977;
      ImageButton btnOpenFilters = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFilters == null) {
        break missingId;
      }

      id = 2131362013;
      ImageButton thirdImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdImageButton == null) {
        break missingId;
      }

      id = 2131362206;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131362405;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = 2131362859;
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root is cast here without a lookup, so a root that is not a CoordinatorLayout fails
      // with ClassCastException before swipeRefreshLayout is checked, rather than with the
      // missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = 2131362969;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = 2131363019;
      // The found view is cast to the app's InsetsAwareCollapsingToolbarLayout, so the view at
      // this id must be that class or a subclass, or the cast throws.
      InsetsAwareCollapsingToolbarLayout collapsingToolbarLayout =
          (InsetsAwareCollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = 2131363049;
      MaterialTextView textView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root goes in twice: once as rootView and once as the already cast coordinatorLayout.
      return new FragmentSearchableListBinding((CoordinatorLayout) rootView, appBarLayout,
          btnClearEt, btnOpenFilters, thirdImageButton, frameLayout, editText,
          rv, coordinatorLayout, swipeRefreshLayout, collapsingToolbarLayout, textView);
    }
    // The id left by the failed lookup becomes a full package:type/entry resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

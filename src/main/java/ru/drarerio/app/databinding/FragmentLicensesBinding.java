/*
 * Gives typed access to the licenses screen: a coordinator root holding an app bar, a toolbar, a
 * scroll view and a web view. inflate builds the tree and passes its root to bind. bind requires
 * all four children and builds the instance only when every one is found; otherwise it throws,
 * naming the first missing id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import ru.drarerio.app.R;

public final class FragmentLicensesBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; no public field shares it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final WebView webView;

  /**
   * Private; bind is its only caller and passes a non-null view for each parameter.
   */
  private FragmentLicensesBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar, @NonNull MaterialToolbar toolbar, @NonNull NestedScrollView scrollView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false, so the result is the layout root rather than parent; parent still
    // supplies layout parameters, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_licenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicensesBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block, and id still holds that view's id.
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

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast needs the bound view to be a CoordinatorLayout; any other root type throws
      // ClassCastException.
      return new FragmentLicensesBinding((CoordinatorLayout) rootView, appbar, toolbar, scrollView, webView);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

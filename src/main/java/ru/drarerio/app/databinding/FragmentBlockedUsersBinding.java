/*
 * Binds the views of the fragment_blocked_users layout to typed final fields so callers reach them
 * without their own lookups. Callers either use an inflate overload, which inflates the layout and
 * hands its root to bind, or call bind on a root they already hold. bind looks up nine descendants
 * by id in a fixed order, takes the root itself as the coordinator, and throws on the first lookup
 * that finds nothing. An instance holds only these references, and getRoot returns the
 * CoordinatorLayout root.
 */
package ru.drarerio.app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.InsetsAwareCollapsingToolbarLayout;

public final class FragmentBlockedUsersBinding implements ViewBinding {
  /**
   * Root of the hierarchy; bind passes the same object here and as coordinator, so both fields
   * refer to one CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final InsetsAwareCollapsingToolbarLayout collapsingToolbar;

  /**
   * Bound to R.id.button, and tvReloadError below to R.id.textView; the binding goes by these ids,
   * not by the field names.
   */
  @NonNull
  public final MaterialButton btnReload;

  /**
   * Bound to R.id.content_layout, which must be a NestedScrollView in this layout.
   */
  @NonNull
  public final NestedScrollView containerError;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final CircularProgressIndicator pbCenter;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView tvReloadError;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private FragmentBlockedUsersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar,
      @NonNull InsetsAwareCollapsingToolbarLayout collapsingToolbar,
      @NonNull MaterialButton btnReload, @NonNull NestedScrollView containerError,
      @NonNull CoordinatorLayout coordinator,
      @NonNull CircularProgressIndicator pbCenter, @NonNull RecyclerView rv,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialTextView tvReloadError) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.btnReload = btnReload;
    this.containerError = containerError;
    this.coordinator = coordinator;
    this.pbCenter = pbCenter;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvReloadError = tvReloadError;
  }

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
  public static FragmentBlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; a given parent only supplies LayoutParams for the root, and
    // the manual addView below lets bind run on the same root either way.
    View root = inflater.inflate(R.layout.fragment_blocked_users, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockedUsersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before it runs, so a break leaves id naming the view that failed; a
    // missing toolbar, for example, leaves R.id.toolbar for the message even if tvReloadError is
    // missing as well.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById is generic, so a view of another type under this id fails with
      // ClassCastException at this assignment instead of yielding null.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      InsetsAwareCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.content_layout;
      NestedScrollView containerError = ViewBindings.findChildViewById(rootView, id);
      if (containerError == null) {
        break missingId;
      }

      // The coordinator is the root itself, so it comes from a cast rather than an id lookup; a
      // root of any other type throws ClassCastException.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.progressIndicator;
      CircularProgressIndicator pbCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.textView;
      MaterialTextView tvReloadError = ViewBindings.findChildViewById(rootView, id);
      if (tvReloadError == null) {
        break missingId;
      }

      return new FragmentBlockedUsersBinding((CoordinatorLayout) rootView, appbar,
          collapsingToolbar, btnReload, containerError, coordinator, pbCenter, rv,
          swipeRefresh, toolbar, tvReloadError);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, so every field of a returned instance
    // is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_favorites_page layout: a CoordinatorLayout root wrapping a SwipeRefreshLayout
 * and a RecyclerView named rv. bind requires both children and throws a NullPointerException
 * naming the first id it misses, while inflate builds the tree and then calls bind.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.drarerio.app.R;

public final class FragmentFavoritesPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root itself under a second name; no lookup backs it.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rv;

  private FragmentFavoritesPageBinding(@NonNull CoordinatorLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.coordinator = rootView;
    this.swipeRefresh = swipeRefresh;
    this.rv = rv;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so the layout root comes back; when attachToParent is true
    // the root is added manually, and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_favorites_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a CoordinatorLayout fails the
      // cast with ClassCastException.
      return new FragmentFavoritesPageBinding((CoordinatorLayout) rootView, swipeRefresh, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

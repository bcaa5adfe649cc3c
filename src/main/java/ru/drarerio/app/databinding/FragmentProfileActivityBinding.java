/*
 * Holds typed references to a layout rooted in a FrameLayout: an error container, an error title,
 * a top progress indicator, a swipe-to-refresh container, an empty-list text view and a list of
 * the app's own RecyclerView class. bind looks up the six children in order and returns a holder
 * only if all exist. The first one absent becomes a NullPointerException naming its resource. The
 * inflate overloads load the layout and route the root through bind.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.drarerio.app.ui.custom.views.RecyclerView;

public final class FragmentProfileActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerError;

  @NonNull
  public final CircularProgressIndicator pbTop;

  /**
   * Callers get this project's list type directly, with its own methods available without a cast.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final TextView tvEmptyList;

  @NonNull
  public final TextView tvErrorTitle;

  private FragmentProfileActivityBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerError, @NonNull CircularProgressIndicator pbTop,
      @NonNull RecyclerView rv, @NonNull SwipeRefreshLayout swipeToRefresh,
      @NonNull TextView tvEmptyList, @NonNull TextView tvErrorTitle) {
    this.rootView = rootView;
    this.containerError = containerError;
    this.pbTop = pbTop;
    this.rv = rv;
    this.swipeToRefresh = swipeToRefresh;
    this.tvEmptyList = tvEmptyList;
    this.tvErrorTitle = tvErrorTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the only combination in which a null
    // parent is allowed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows the parent for layout params and never attaches; addView below
    // attaches when asked. That path requires a non-null parent.
    View root = inflater.inflate(2131558523, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = 2131362171;
      LinearLayout containerError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerError == null) {
        break missingId;
      }

      id = 2131362809;
      CircularProgressIndicator pbTop =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbTop == null) {
        break missingId;
      }

      id = 2131362859;
      // The cast is to the RecyclerView in ru.drarerio.app.ui.custom.views, not the androidx one.
      // The layout must declare that class at this id, or this throws ClassCastException.
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = 2131362969;
      SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = 2131363102;
      TextView tvEmptyList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      id = 2131363106;
      TextView tvErrorTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every lookup has succeeded, so a wrong root
      // type surfaces here as ClassCastException.
      return new FragmentProfileActivityBinding((FrameLayout) rootView, containerError,
          pbTop, rv, swipeToRefresh, tvEmptyList, tvErrorTitle);
    }
    // If containerError, pbTop and rv are found but swipeToRefresh is not, id holds the swipe
    // container's id and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

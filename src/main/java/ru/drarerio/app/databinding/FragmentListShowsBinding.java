/*
 * Gives typed access to the show list screen: a frame root holding a swipe-to-refresh container, a
 * list, a progress bar and views for the empty state. Both inflate overloads build the view tree
 * and send its root through bind, and bind can also be called on a tree inflated elsewhere. bind
 * checks the six required views in field order. It returns an instance only when all exist and
 * otherwise throws, naming the first id it could not find.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentListShowsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; no public field aliases it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final MaterialTextView tvEmptyShows;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final MaterialTextView emptyMessageText;

  /**
   * Private; bind passes the cast root and the six views it found.
   */
  private FragmentListShowsBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView rv, @NonNull ProgressBar pb, @NonNull MaterialTextView tvEmptyShows, @NonNull LinearLayout emptyContainer, @NonNull MaterialTextView emptyMessageText) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rv = rv;
    this.pb = pb;
    this.tvEmptyShows = tvEmptyShows;
    this.emptyContainer = emptyContainer;
    this.emptyMessageText = emptyMessageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListShowsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout parameters from the inflater, and the
    // caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListShowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind needs, while parent still supplies
    // its layout parameters.
    View root = inflater.inflate(R.layout.fragment_list_shows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListShowsBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out here with id set to the missing view. If rv is absent, for
    // example, the break comes at the second lookup and pb is never looked up.
    missingId: {
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tvEmptyShows;
      MaterialTextView tvEmptyShows = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyShows == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.emptyMessageText;
      MaterialTextView emptyMessageText = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a FrameLayout.
      return new FragmentListShowsBinding((FrameLayout) rootView, swipeRefreshLayout, rv, pb, tvEmptyShows, emptyContainer, emptyMessageText);
    }
    // Builds the message from the resource name of the id that was saved when the lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

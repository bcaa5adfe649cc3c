/*
 * Gives typed access to the movie screen: a constraint root holding a swipe-to-refresh container,
 * an item list, a toolbar, an info frame and a Compose host. inflate builds the tree and passes
 * its root to bind. bind looks up five required children in order and builds the instance only
 * when all exist; otherwise it throws with the first missing id's resource name.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import ru.drarerio.app.R;

public final class FragmentMovieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Never looked up: the constructor assigns it the root, so it and getRoot return the same view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout containerInfo;

  @NonNull
  public final ComposeView composeRandomChoice;

  /**
   * Takes no constraintLayout parameter, because that field is filled from rootView.
   */
  private FragmentMovieBinding(@NonNull ConstraintLayout rootView, @NonNull SwipeRefreshLayout swipeToRefresh, @NonNull RecyclerView rvItems, @NonNull MaterialToolbar toolbar, @NonNull FrameLayout containerInfo, @NonNull ComposeView composeRandomChoice) {
    this.rootView = rootView;
    this.constraintLayout = rootView;
    this.swipeToRefresh = swipeToRefresh;
    this.rvItems = rvItems;
    this.toolbar = toolbar;
    this.containerInfo = containerInfo;
    this.composeRandomChoice = composeRandomChoice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovieBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from the inflater and comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind needs; parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_movie, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovieBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that child's id; for example, if toolbar is
    // missing, containerInfo and composeRandomChoice are never looked up.
    missingId: {
      id = R.id.swipeToRefresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.containerInfo;
      FrameLayout containerInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerInfo == null) {
        break missingId;
      }

      id = R.id.composeRandomChoice;
      ComposeView composeRandomChoice = ViewBindings.findChildViewById(rootView, id);
      if (composeRandomChoice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new FragmentMovieBinding((ConstraintLayout) rootView, swipeToRefresh, rvItems, toolbar, containerInfo, composeRandomChoice);
    }
    // Turns the saved id into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a ConstraintLayout-rooted layout to a ComposeView, two linear containers, two lists, a
 * swipe-to-refresh layout, a toolbar and a text view, and exposes the root again as
 * constraintLayout. inflate builds the tree from the layout resource and hands its root to bind;
 * bind can also wrap a tree made elsewhere. bind looks up the eight id-based views in a fixed
 * order and throws on the first one missing, so all fields of a built binding are non-null.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView;
import ru.drarerio.app.ui.custom.views.RecyclerView;

public final class FragmentShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeRandomChoice;

  /**
   * Not found by id: bind assigns the root itself here, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout containerInfo;

  @NonNull
  public final LinearLayout containerInfoSeasons;

  /**
   * This uses the app's own RecyclerView class, so the view at this id must be that class or a
   * subclass.
   */
  @NonNull
  public final RecyclerView rvInfo;

  /**
   * The view at this id must be an OrientationAwareRecyclerView or a subclass, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final OrientationAwareRecyclerView rvSeasons;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView tvSeasons;

  private FragmentShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeRandomChoice, @NonNull ConstraintLayout constraintLayout,
      @NonNull LinearLayout containerInfo, @NonNull LinearLayout containerInfoSeasons,
      @NonNull RecyclerView rvInfo,
      @NonNull OrientationAwareRecyclerView rvSeasons,
      @NonNull SwipeRefreshLayout swipeToRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialTextView tvSeasons) {
    this.rootView = rootView;
    this.composeRandomChoice = composeRandomChoice;
    this.constraintLayout = constraintLayout;
    this.containerInfo = containerInfo;
    this.containerInfoSeasons = containerInfoSeasons;
    this.rvInfo = rvInfo;
    this.rvSeasons = rvSeasons;
    this.swipeToRefresh = swipeToRefresh;
    this.toolbar = toolbar;
    this.tvSeasons = tvSeasons;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root, which bind needs; with true it would
    // return the parent.
    View root = inflater.inflate(2131558533, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // The first absent view in this order is the one reported; for example, a missing
    // containerInfo leaves id holding its value, even though composeRandomChoice was already
    // found.
    missingId: {
      id = 2131362128;
      ComposeView composeRandomChoice = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeRandomChoice == null) {
        break missingId;
      }

      // The root is cast after the compose lookup, so a missing composeRandomChoice is reported
      // first; otherwise a root that is not a ConstraintLayout throws ClassCastException here,
      // before the later lookups.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = 2131362179;
      LinearLayout containerInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerInfo == null) {
        break missingId;
      }

      id = 2131362181;
      LinearLayout containerInfoSeasons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerInfoSeasons == null) {
        break missingId;
      }

      id = 2131362862;
      RecyclerView rvInfo = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvInfo == null) {
        break missingId;
      }

      id = 2131362867;
      OrientationAwareRecyclerView rvSeasons =
          (OrientationAwareRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      id = 2131362969;
      SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = 2131363019;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131363129;
      MaterialTextView tvSeasons = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSeasons == null) {
        break missingId;
      }

      // The root goes in twice: once cast as rootView and once as the already cast
      // constraintLayout.
      return new FragmentShowBinding((ConstraintLayout) rootView, composeRandomChoice, constraintLayout,
          containerInfo, containerInfoSeasons, rvInfo, rvSeasons, swipeToRefresh,
          toolbar, tvSeasons);
    }
    // The id left by the failed lookup is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

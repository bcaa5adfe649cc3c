/*
 * Binds six views of the fragment_combined_profile_shows layout, plus its FrameLayout root, to
 * typed final fields: an error container and text, a loading indicator, the custom RecyclerView, a
 * SwipeRefreshLayout and an empty-state text. The inflate overloads inflate the layout and pass
 * its root to bind, which looks the views up in a fixed order and throws on the first that is
 * missing. Unlike the root, none of the six comes from a cast.
 */
package ru.drarerio.app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RecyclerView;

public final class FragmentCombinedCyneZaBinding implements ViewBinding {
  /**
   * Root of the hierarchy, reached through getRoot; no other field holds it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to R.id.content_layout, and tvError below to R.id.title_text.
   */
  @NonNull
  public final LinearLayout containerError;

  @NonNull
  public final CircularProgressIndicator pbLoading;

  /**
   * This is ru.drarerio.app.ui.custom.views.RecyclerView, not the androidx class, so the layout
   * must declare a view of this type under R.id.recycler_view.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final TextView tvError;

  /**
   * Bound to R.id.empty_text.
   */
  @NonNull
  public final MaterialTextView tvEmptyShows;

  private FragmentCombinedCyneZaBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerError, @NonNull CircularProgressIndicator pbLoading,
      @NonNull RecyclerView rv, @NonNull SwipeRefreshLayout swipeToRefresh,
      @NonNull TextView tvError, @NonNull MaterialTextView tvEmptyShows) {
    this.rootView = rootView;
    this.containerError = containerError;
    this.pbLoading = pbLoading;
    this.rv = rv;
    this.swipeToRefresh = swipeToRefresh;
    this.tvError = tvError;
    this.tvEmptyShows = tvEmptyShows;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCombinedCyneZaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from its XML layout attributes until
    // something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCombinedCyneZaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name differs from the class name; inflation never attaches, and a given parent
    // only supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_combined_profile_shows, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCombinedCyneZaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id first, so a break leaves id naming the earliest missing view; with
    // both progress_bar and empty_text absent, the message names progress_bar.
    missingId: {
      id = R.id.content_layout;
      LinearLayout containerError = ViewBindings.findChildViewById(rootView, id);
      if (containerError == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // A view under this id that is not the imported RecyclerView type fails with
      // ClassCastException at this assignment rather than yielding null.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.empty_text;
      MaterialTextView tvEmptyShows = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyShows == null) {
        break missingId;
      }

      // The root is cast here, so a layout whose root is not a FrameLayout throws
      // ClassCastException.
      return new FragmentCombinedCyneZaBinding((FrameLayout) rootView, containerError,
          pbLoading, rv, swipeToRefresh, tvError, tvEmptyShows);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

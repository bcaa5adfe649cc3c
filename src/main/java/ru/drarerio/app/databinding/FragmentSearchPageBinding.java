/*
 * Holds typed references to the five required child views of a layout whose root is a FrameLayout,
 * so callers reach them without their own id lookups. Callers either call inflate, which builds
 * the view tree from the layout resource and hands the root to bind, or call bind directly on a
 * tree they already have. bind looks each view up by id in a fixed order, casts it, and stops at
 * the first one that is missing. The object is built only once all five are found, so every public
 * field of a binding is non-null, and all of them are final and set once in the private
 * constructor.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.RecyclerView;

public final class FragmentSearchPageBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts the root to FrameLayout, so a layout with any other root
   * type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnSuggest;

  @NonNull
  public final CircularProgressIndicator pbSearchShows;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final MaterialTextView tvError;

  private FragmentSearchPageBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnSuggest,
      @NonNull CircularProgressIndicator pbSearchShows, @NonNull RecyclerView rvSearch,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull MaterialTextView tvError) {
    this.rootView = rootView;
    this.btnSuggest = btnSuggest;
    this.pbSearchShows = pbSearchShows;
    this.rvSearch = rvSearch;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching; with a null parent the inflater has nothing to build layout
   * params from, so the root's layout_ attributes take no effect until it is added to a container.
   */
  @NonNull
  public static FragmentSearchPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding by hand keeps the returned View the
    // layout root; inflating with true would return the parent instead, and bind would then search
    // and cast the wrong view. A given parent still supplies the root's layout params.
    View root = inflater.inflate(2131558528, parent, false);
    // A caller passing true must also pass a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPageBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Lookups run in this order, so when several views are absent the error names the first of
    // them here; for example, if btnSuggest is found but pbSearchShows is not, id still holds the
    // value set for pbSearchShows at the break, and that resource's name goes into the message.
    missingId: {
      id = 2131362043;
      MaterialButton btnSuggest = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSuggest == null) {
        break missingId;
      }

      id = 2131362797;
      CircularProgressIndicator pbSearchShows = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbSearchShows == null) {
        break missingId;
      }

      id = 2131362866;
      RecyclerView rvSearch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = 2131362969;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = 2131363106;
      MaterialTextView tvError = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new FragmentSearchPageBinding((FrameLayout) rootView, btnSuggest, pbSearchShows,
          rvSearch, swipeRefreshLayout, tvError);
    }
    // getResourceName turns the integer id into the full package:type/entry name, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

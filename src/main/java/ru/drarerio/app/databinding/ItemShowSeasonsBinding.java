/*
 * Binds the item_show_seasons layout, a LinearLayout root, to its season list and its title.
 * inflate builds the views and passes them to bind, which finds both by id below the root. It
 * returns an instance only when both are present and otherwise throws a NullPointerException
 * naming the missing id. The list is typed as OrientationAwareRecyclerView, so the layout has to
 * declare a view of that type under the seasonsList id.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView;

public final class ItemShowSeasonsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view with id seasonsList.
   */
  @NonNull
  public final OrientationAwareRecyclerView rvSeasons;

  /**
   * Holds the view with id textSeasonsTitle.
   */
  @NonNull
  public final MaterialTextView textTitle;

  private ItemShowSeasonsBinding(@NonNull LinearLayout rootView,
      @NonNull OrientationAwareRecyclerView rvSeasons, @NonNull MaterialTextView textTitle) {
    this.rootView = rootView;
    this.rvSeasons = rvSeasons;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowSeasonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowSeasonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root itself is returned; a true attachToParent
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.item_show_seasons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowSeasonsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // seasonsList is looked up first, so it is the id reported when both views are missing.
    missingId: {
      id = R.id.seasonsList;
      OrientationAwareRecyclerView rvSeasons = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      id = R.id.textSeasonsTitle;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemShowSeasonsBinding((LinearLayout) rootView, rvSeasons, textTitle);
    }
    // Reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

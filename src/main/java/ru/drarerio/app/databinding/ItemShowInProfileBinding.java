/*
 * Binds a show card in a profile list: a CoverCell, a progress indicator, a RatingView and four
 * MaterialTextViews under a ConstraintLayout root. bind checks the seven children in a fixed order
 * and throws NullPointerException naming the first missing ID. When all are found, it casts the
 * root and wraps everything. The inflate overloads both feed their view into bind.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;
import ru.drarerio.app.ui.custom.views.RatingView;

public final class ItemShowInProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A custom cell type; bind requires it under ID cover.
   */
  @NonNull
  public final CoverCell cover;

  /**
   * Filled from the view with ID progress, which must be a LinearProgressIndicator.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView year;

  @NonNull
  public final MaterialTextView genre;

  @NonNull
  public final MaterialTextView status;

  private ItemShowInProfileBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell cover,
      @NonNull LinearProgressIndicator progress, @NonNull RatingView rating,
      @NonNull MaterialTextView title, @NonNull MaterialTextView year,
      @NonNull MaterialTextView genre, @NonNull MaterialTextView status) {
    this.rootView = rootView;
    this.cover = cover;
    this.progress = progress;
    this.rating = rating;
    this.title = title;
    this.year = year;
    this.genre = genre;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowInProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowInProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the card as the return value; addView attaches it
    // afterward when attachToParent is true.
    View root = inflater.inflate(R.layout.item_show_in_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowInProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run cover, progress, rating, show_title, year, genre, status. For example, with
      // rating and status both absent, the block exits at rating and the message names rating.
      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The title field is read from ID show_title rather than ID title.
      id = R.id.show_title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.year;
      MaterialTextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      id = R.id.genre;
      MaterialTextView genre = ViewBindings.findChildViewById(rootView, id);
      if (genre == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The root cast is the last step, so a non-ConstraintLayout root throws ClassCastException
      // only after every child lookup succeeds.
      return new ItemShowInProfileBinding((ConstraintLayout) rootView, cover, progress, rating,
          title, year, genre, status);
    }
    // Reached only through a break, when id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

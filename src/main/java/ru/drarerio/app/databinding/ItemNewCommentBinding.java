/*
 * Gives typed access to the five required children of the item_new_comment layout under its
 * ConstraintLayout root, one of them a CoverCell. The inflate overloads build the layout and pass
 * its root to bind. bind checks each id in turn, throws NullPointerException naming the first one
 * missing, and otherwise builds the binding through the private constructor.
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

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemNewCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoverCell coverCell;

  /**
   * Taken from the id comment_title_text.
   */
  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView authorText;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView bodyText;

  /**
   * Private and called only from bind after every lookup has passed, so no field is null.
   */
  private ItemNewCommentBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell coverCell,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView authorText,
      @NonNull MaterialTextView dateText, @NonNull MaterialTextView bodyText) {
    this.rootView = rootView;
    this.coverCell = coverCell;
    this.titleText = titleText;
    this.authorText = authorText;
    this.dateText = dateText;
    this.bodyText = bodyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout params are not applied until the caller adds the
   * view to a container.
   */
  @NonNull
  public static ItemNewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false because true would return the parent instead of the layout
    // root. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_new_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewCommentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out with id still set to the id that failed. Checking runs from
    // cover_cell to body_text, so if cover_cell and date_text are both missing the error names
    // cover_cell.
    missingId: {
      id = R.id.cover_cell;
      CoverCell coverCell = ViewBindings.findChildViewById(rootView, id);
      if (coverCell == null) {
        break missingId;
      }

      id = R.id.comment_title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.author_text;
      MaterialTextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.date_text;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.body_text;
      MaterialTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all five views are found, so a missing
      // child is reported before a wrong root type.
      return new ItemNewCommentBinding((ConstraintLayout) rootView, coverCell, titleText,
          authorText, dateText, bodyText);
    }
    // Converts the failed id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

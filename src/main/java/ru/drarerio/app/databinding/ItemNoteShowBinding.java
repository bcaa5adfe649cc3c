/*
 * Wraps one inflated item_note_show tree: a card root plus a cover, an icon and three text views,
 * each held as a final field. Either inflate overload builds the tree and passes it to bind, which
 * also serves as the entry point for a view that already exists. The private constructor runs only
 * from bind, after every child was found, so no field is left null.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemNoteShowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CoverCell cover;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView rating;

  @NonNull
  public final MaterialTextView tvText;

  private ItemNoteShowBinding(@NonNull MaterialCardView rootView, @NonNull CoverCell cover, @NonNull ImageView icon, @NonNull MaterialTextView title, @NonNull MaterialTextView rating, @NonNull MaterialTextView tvText) {
    this.rootView = rootView;
    this.cover = cover;
    this.icon = icon;
    this.title = title;
    this.rating = rating;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching is asked, because inflating with attach true
    // would return the parent rather than the new root; the parent is still used for layout
    // params, and attaching then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_note_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteShowBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break the message names the first child that was not
    // found under rootView.
    int id;
    missingId: {
      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.rating;
      MaterialTextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.tvText;
      MaterialTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ItemNoteShowBinding((MaterialCardView) rootView, cover, icon, title, rating, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

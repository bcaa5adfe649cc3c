/*
 * Binds the item_note_episode card, exposing seven views found by ID under a MaterialCardView
 * root: a CoverCell, an ImageView and five text views. Callers go through inflate, which always
 * ends in bind, or call bind on a view they already have. In both cases bind resolves every view
 * before the private constructor runs, so no field is ever left null.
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

public final class ItemNoteEpisodeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * bind casts the view found under R.id.cover to CoverCell, throwing ClassCastException if the
   * layout uses another type.
   */
  @NonNull
  public final CoverCell cover;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialTextView showTitle;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView date;

  @NonNull
  public final MaterialTextView tvText;

  private ItemNoteEpisodeBinding(@NonNull MaterialCardView rootView, @NonNull CoverCell cover, @NonNull ImageView image, @NonNull MaterialTextView showTitle, @NonNull MaterialTextView title, @NonNull MaterialTextView subtitle, @NonNull MaterialTextView date, @NonNull MaterialTextView tvText) {
    this.rootView = rootView;
    this.cover = cover;
    this.image = image;
    this.showTitle = showTitle;
    this.title = title;
    this.subtitle = subtitle;
    this.date = date;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the card is returned detached and without container-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the returned view is the card root that bind expects; a parent,
    // if any, only shapes layout parameters.
    View root = inflater.inflate(R.layout.item_note_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, then breaks on null, so the code after the block knows which view
    // was absent. If cover, image and showTitle exist but title does not, the fourth check breaks
    // with id equal to R.id.title.
    missingId: {
      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.showTitle;
      MaterialTextView showTitle = ViewBindings.findChildViewById(rootView, id);
      if (showTitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.date;
      MaterialTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.tvText;
      MaterialTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Five text views sit in a row here; their order must match the constructor's, or views
      // would land in the wrong fields.
      return new ItemNoteEpisodeBinding((MaterialCardView) rootView, cover, image, showTitle, title, subtitle, date, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_note_movie card: a MaterialCardView root with a poster image view, an icon, and
 * title, year and note-text views, all looked up by ID. The two inflate overloads create the card
 * and defer to bind. bind fills the binding only if every view is found, and otherwise reports the
 * first missing ID through a NullPointerException.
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
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemNoteMovieBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivPoster;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView year;

  @NonNull
  public final MaterialTextView tvText;

  private ItemNoteMovieBinding(@NonNull MaterialCardView rootView, @NonNull PlaceholderAwareShapeableImageView ivPoster, @NonNull ImageView icon, @NonNull MaterialTextView title, @NonNull MaterialTextView year, @NonNull MaterialTextView tvText) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.icon = icon;
    this.title = title;
    this.year = year;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteMovieBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card comes back detached and without layout parameters derived from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is always the card root. parent must
    // be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.item_note_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteMovieBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run poster, icon, title, year, text; with ivPoster and icon present but title
    // absent, id is R.id.title when the block is left.
    missingId: {
      id = R.id.ivPoster;
      PlaceholderAwareShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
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

      id = R.id.year;
      MaterialTextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      id = R.id.tvText;
      MaterialTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a MaterialCardView.
      return new ItemNoteMovieBinding((MaterialCardView) rootView, ivPoster, icon, title, year, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

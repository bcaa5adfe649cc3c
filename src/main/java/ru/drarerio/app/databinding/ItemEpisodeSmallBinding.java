package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;
import ru.drarerio.app.ui.custom.views.RatingView;

/**
 * Binding for item_episode_small with a ConstraintLayout root. Several fields hold views whose ids
 * differ from the field names, as listed in bind.
 */
public final class ItemEpisodeSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoverCell cover;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView textFirst;

  @NonNull
  public final MaterialTextView textFourth;

  @NonNull
  public final MaterialTextView textSixth;

  private ItemEpisodeSmallBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell cover,
      @NonNull ImageView image, @NonNull RatingView rating, @NonNull MaterialTextView textFirst,
      @NonNull MaterialTextView textFourth, @NonNull MaterialTextView textSixth) {
    this.rootView = rootView;
    this.cover = cover;
    this.image = image;
    this.rating = rating;
    this.textFirst = textFirst;
    this.textFourth = textFourth;
    this.textSixth = textSixth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is this layout's root. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_episode_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // cover is the view with id poster, and image is the one with id icon.
      id = R.id.poster;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // rating is bound to rating_small, not rating. textSixth below is bound to text_title.
      id = R.id.rating_small;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.text_first;
      MaterialTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      MaterialTextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      return new ItemEpisodeSmallBinding((ConstraintLayout) rootView, cover, image, rating,
          textFirst, textFourth, textSixth);
    }
    // The message names the id of the first view not found; a wrong root type instead fails at the
    // cast with ClassCastException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

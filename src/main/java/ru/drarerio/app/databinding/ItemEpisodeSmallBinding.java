/*
 * Keeps typed references to the views of the item_episode_small layout: a cover cell, a
 * drag-handle image, a small rating view and three text views under a ConstraintLayout root.
 * Callers either inflate the layout, which then goes through bind, or pass an existing root to
 * bind directly. bind resolves ids one after another and stops at the first absent one, throwing a
 * NullPointerException with its resource name. A fully resolved set is passed to the private
 * constructor and never changes afterwards.
 */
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

public final class ItemEpisodeSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoverCell ivCover;

  @NonNull
  public final ImageView ivDragHandle;

  /**
   * Bound to id rating_small, not to the rating id that the other episode item layouts here look
   * up.
   */
  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView firstText;

  /**
   * Bound to id text_fourth, while thirdText is text_title, so field order does not follow the id
   * names.
   */
  @NonNull
  public final MaterialTextView secondText;

  @NonNull
  public final MaterialTextView thirdText;

  private ItemEpisodeSmallBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell ivCover,
      @NonNull ImageView ivDragHandle, @NonNull RatingView rating, @NonNull MaterialTextView firstText,
      @NonNull MaterialTextView secondText, @NonNull MaterialTextView thirdText) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivDragHandle = ivDragHandle;
    this.rating = rating;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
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
    // Inflated detached so the parent only supplies layout params; attaching happens below, and
    // bind still gets the layout root.
    View root = inflater.inflate(R.layout.item_episode_small, parent, false);
    // parent must not be null here, since addView is called on it.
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
      // cover is the view with id poster, and the drag handle is the one with id image.
      id = R.id.poster;
      CoverCell ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      // This id is checked after the cover and drag handle, so if those are also absent, one of
      // them is reported instead.
      id = R.id.rating_small;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.text_first;
      MaterialTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a root of the wrong type is reported only after
      // every child id was found.
      return new ItemEpisodeSmallBinding((ConstraintLayout) rootView, ivCover, ivDragHandle, rating,
          firstText, secondText, thirdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

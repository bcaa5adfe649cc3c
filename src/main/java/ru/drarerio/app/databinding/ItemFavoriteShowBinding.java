/*
 * Binds the item_favorite_show layout: a MaterialCardView root with an image button, a poster and
 * one text view. It follows the same inflate-then-bind path as the other bindings in this package.
 * Children are found by id in order, and the first absent one makes bind throw a
 * NullPointerException that names it.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemFavoriteShowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton button;

  /**
   * Uses the same poster id and view type as the favorite episode item, but this layout has only
   * one text view, with id text.
   */
  @NonNull
  public final PlaceholderAwareShapeableImageView ivCover;

  @NonNull
  public final MaterialTextView text;

  private ItemFavoriteShowBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton button,
      @NonNull PlaceholderAwareShapeableImageView ivCover, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.button = button;
    this.ivCover = ivCover;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root handed to bind is the card rather than the parent.
    View root = inflater.inflate(R.layout.item_favorite_show, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteShowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run button, poster, then text, and the first one not found is the one named in
      // the exception.
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.poster;
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casting to MaterialCardView after the lookups means a wrong root type surfaces only once
      // every child was found.
      return new ItemFavoriteShowBinding((MaterialCardView) rootView, button, ivCover, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

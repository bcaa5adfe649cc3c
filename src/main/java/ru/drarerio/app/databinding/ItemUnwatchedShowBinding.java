/*
 * Binds a FrameLayout show item holding a ConstraintLayout, a CoverCell, an ImageView, a
 * MaterialCardView, and two plain TextViews for title and subtitle. inflate builds it from
 * R.layout.item_unwatched_show and gives the root to bind. bind looks up the six children by ID in
 * order and either throws at the first missing one or builds the binding.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemUnwatchedShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final CoverCell cover;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialCardView card;

  /**
   * Declared as TextView, so a MaterialTextView or any other TextView subclass under this ID is
   * accepted.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private ItemUnwatchedShowBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull CoverCell cover, @NonNull ImageView image, @NonNull MaterialCardView card,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.cover = cover;
    this.image = image;
    this.card = card;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnwatchedShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnwatchedShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_unwatched_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnwatchedShowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // A missing layout stops the search at once, so no later child is checked or reported.
      id = 2131362204;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // This cover uses a different ID from the top-show item's cover, while subtitle below uses
      // the same ID as that item's subtitle; each binding's IDs must match its own layout.
      id = 2131362229;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = 2131362570;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362614;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131363075;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363189;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all six children are found; a root of another
      // type throws ClassCastException here.
      return new ItemUnwatchedShowBinding((FrameLayout) rootView, layout, cover, image, card, title,
          subtitle);
    }
    // The resource name of the ID left in id becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_select_show layout, whose root is a MaterialCardView holding a poster image, a
 * selection ImageView, a TextView and a divider. bind looks those four children up by id and
 * throws naming the first one absent. The card field is the root itself, so cardView and getRoot
 * refer to the same object.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemSelectShowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivPoster;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView text;

  @NonNull
  public final View divider;

  /**
   * Private constructor; bind calls it only once every looked-up child is non-null.
   */
  private ItemSelectShowBinding(@NonNull MaterialCardView rootView,
      @NonNull PlaceholderAwareShapeableImageView ivPoster, @NonNull ImageView ivSelected,
      @NonNull MaterialCardView cardView, @NonNull TextView text, @NonNull View divider) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.ivSelected = ivSelected;
    this.cardView = cardView;
    this.text = text;
    this.divider = divider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the MaterialCardView root. Attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_select_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectShowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivPoster comes from R.id.show_cover_image; as the first lookup it is reported first when
      // several views are absent.
      id = R.id.show_cover_image;
      PlaceholderAwareShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      // ivSelected is taken from R.id.imageView.
      id = R.id.imageView;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      // Not a lookup: the root is cast directly, so this cannot be reported missing, but a root of
      // another type throws ClassCastException.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // divider is a plain View from R.id.show_divider, so any view type with that id satisfies
      // it.
      id = R.id.show_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ItemSelectShowBinding((MaterialCardView) rootView, ivPoster, ivSelected, cardView,
          text, divider);
    }
    // id holds the last lookup attempted, which is the one that returned null. getResourceName
    // renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

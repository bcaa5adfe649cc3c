/*
 * Exposes the item_feed_show layout through final fields for two cards, a cover cell, an image
 * view and four text views. Both inflate overloads end in bind. bind resolves each child in the
 * listed order and builds the binding only if every lookup succeeds, otherwise it throws naming
 * the first absent id. getRoot hands back the LinearLayout root.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemFeedShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvRating;

  @NonNull
  public final CoverCell coverCell;

  @NonNull
  public final MaterialCardView secondCardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialTextView tvAction;

  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final MaterialTextView thirdTextView;

  @NonNull
  public final MaterialTextView fourthTextView;

  private ItemFeedShowBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialCardView cvRating, @NonNull final CoverCell coverCell,
      @NonNull final MaterialCardView secondCardView, @NonNull final ImageView imageView,
      @NonNull final MaterialTextView tvAction,
      @NonNull final MaterialTextView secondTextView,
      @NonNull final MaterialTextView thirdTextView,
      @NonNull final MaterialTextView fourthTextView) {
    this.rootView = rootView;
    this.cvRating = cvRating;
    this.coverCell = coverCell;
    this.secondCardView = secondCardView;
    this.imageView = imageView;
    this.tvAction = tvAction;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedShowBinding inflate(@NonNull final LayoutInflater inflater) {
    // Delegates with a null parent and false, so nothing is attached and the root has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedShowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching is done by the explicit
    // addView, and only when attachToParent is true with a non-null parent.
    final View root = inflater.inflate(R.layout.item_feed_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedShowBinding bind(@NonNull final View rootView) {
    int id;
    // Each lookup sets id first, so on a null result the break carries the failing id to the
    // message below and the rest of the block is skipped.
    missingId: {
      // cvRating is read from the secondCardView id and the secondCardView field from
      // thirdCardView; tvAction later comes from firstTextView, so field names and ids do not line
      // up.
      id = R.id.secondCardView;
      final MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.coverCell;
      final CoverCell coverCell = ViewBindings.findChildViewById(rootView, id);
      if (coverCell == null) {
        break missingId;
      }

      id = R.id.thirdCardView;
      final MaterialCardView secondCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondCardView == null) {
        break missingId;
      }

      id = R.id.imageView;
      final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      final MaterialTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      final MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.thirdTextView;
      final MaterialTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      final MaterialTextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // All eight children were found; the cast still requires the root to be a LinearLayout.
      return new ItemFeedShowBinding((LinearLayout) rootView, cvRating, coverCell,
          secondCardView, imageView, tvAction, secondTextView, thirdTextView, fourthTextView);
    }
    // A missing card view, for example, produces a message ending in id/secondCardView rather than
    // the field name cvRating.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

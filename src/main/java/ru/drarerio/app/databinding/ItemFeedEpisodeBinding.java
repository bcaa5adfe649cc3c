/*
 * Gives typed access to the item_feed_episode layout: three card views, a cover cell, an image
 * view and four text views. Both inflate overloads build the tree and hand it to bind. bind
 * resolves each child by id in a fixed order, then either constructs the binding with all nine
 * references or throws, naming the first id it could not find. getRoot returns the LinearLayout
 * root required by the ViewBinding contract.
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

public final class ItemFeedEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvRating;

  @NonNull
  public final MaterialCardView containerComment;

  @NonNull
  public final CoverCell coverCell;

  @NonNull
  public final MaterialCardView thirdCardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialTextView firstTextView;

  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final MaterialTextView thirdTextView;

  @NonNull
  public final MaterialTextView fourthTextView;

  private ItemFeedEpisodeBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialCardView cvRating,
      @NonNull final MaterialCardView containerComment, @NonNull final CoverCell coverCell,
      @NonNull final MaterialCardView thirdCardView, @NonNull final ImageView imageView,
      @NonNull final MaterialTextView firstTextView,
      @NonNull final MaterialTextView secondTextView,
      @NonNull final MaterialTextView thirdTextView,
      @NonNull final MaterialTextView fourthTextView) {
    this.rootView = rootView;
    this.cvRating = cvRating;
    this.containerComment = containerComment;
    this.coverCell = coverCell;
    this.thirdCardView = thirdCardView;
    this.imageView = imageView;
    this.firstTextView = firstTextView;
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
  public static ItemFeedEpisodeBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container, and the false flag
    // keeps the three-argument overload from calling addView on that null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedEpisodeBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater gets false for attachToRoot so it only uses parent for layout params; attaching
    // happens separately below, and only when attachToParent is true, which then needs a non-null
    // parent.
    final View root = inflater.inflate(R.layout.item_feed_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedEpisodeBinding bind(@NonNull final View rootView) {
    int id;
    // Lookups run in the order written; the first null breaks out of this block with id still set
    // to the id that failed, skipping the remaining searches and the constructor.
    missingId: {
      id = R.id.firstCardView;
      // Several fields differ from the ids they are read from: cvRating comes from firstCardView,
      // containerComment from secondCardView, firstTextView from secondTextView, secondTextView
      // from thirdTextView and thirdTextView from eighthTextView; only fourthTextView keeps its
      // own id.
      final MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.secondCardView;
      final MaterialCardView containerComment = ViewBindings.findChildViewById(rootView, id);
      if (containerComment == null) {
        break missingId;
      }

      id = R.id.coverCell;
      final CoverCell coverCell = ViewBindings.findChildViewById(rootView, id);
      if (coverCell == null) {
        break missingId;
      }

      id = R.id.thirdCardView;
      final MaterialCardView thirdCardView = ViewBindings.findChildViewById(rootView, id);
      if (thirdCardView == null) {
        break missingId;
      }

      id = R.id.imageView;
      final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      final MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.thirdTextView;
      final MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.eighthTextView;
      final MaterialTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      final MaterialTextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast fails with ClassCastException if
      // the inflated root is not a LinearLayout.
      return new ItemFeedEpisodeBinding((LinearLayout) rootView, cvRating, containerComment,
          coverCell, thirdCardView, imageView, firstTextView, secondTextView, thirdTextView,
          fourthTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, so a missing
    // image view gives a message ending in id/imageView.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

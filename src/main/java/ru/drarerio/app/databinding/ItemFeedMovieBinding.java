/*
 * Binds the item_feed_movie layout, rooted in a ConstraintLayout, to typed fields for three cards,
 * a poster image, a star image and four text views. inflate creates the tree and passes it to
 * bind. bind looks up every child by id and either builds the binding or throws with the name of
 * the first missing id. All references are final and set once, so each instance stays tied to the
 * single tree it was bound from.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemFeedMovieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvRating;

  @NonNull
  public final MaterialCardView containerComment;

  @NonNull
  public final MaterialCardView thirdCardView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivPoster;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final MaterialTextView tvAction;

  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final MaterialTextView thirdTextView;

  @NonNull
  public final MaterialTextView fourthTextView;

  private ItemFeedMovieBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialCardView cvRating,
      @NonNull final MaterialCardView containerComment,
      @NonNull final MaterialCardView thirdCardView,
      @NonNull final PlaceholderAwareShapeableImageView ivPoster,
      @NonNull final ImageView ivStar, @NonNull final MaterialTextView tvAction,
      @NonNull final MaterialTextView secondTextView,
      @NonNull final MaterialTextView thirdTextView,
      @NonNull final MaterialTextView fourthTextView) {
    this.rootView = rootView;
    this.cvRating = cvRating;
    this.containerComment = containerComment;
    this.thirdCardView = thirdCardView;
    this.ivPoster = ivPoster;
    this.ivStar = ivStar;
    this.tvAction = tvAction;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedMovieBinding inflate(@NonNull final LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no container layout
    // params until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedMovieBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With attachToRoot false, a non-null parent still supplies the root's layout params; the
    // separate addView performs the attach, and calling it with attachToParent true and a null
    // parent throws a NullPointerException.
    final View root = inflater.inflate(R.layout.item_feed_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedMovieBinding bind(@NonNull final View rootView) {
    int id;
    // id is reassigned before each search, so breaking out of this label always leaves the id of
    // the lookup that returned null for the error path.
    missingId: {
      id = R.id.firstCardView;
      // Field and id names diverge here: cvRating reads firstCardView, containerComment reads
      // fourthCardView, ivPoster reads posterImageView, ivStar reads imageView and tvAction reads
      // firstTextView.
      final MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.fourthCardView;
      final MaterialCardView containerComment = ViewBindings.findChildViewById(rootView, id);
      if (containerComment == null) {
        break missingId;
      }

      id = R.id.thirdCardView;
      final MaterialCardView thirdCardView = ViewBindings.findChildViewById(rootView, id);
      if (thirdCardView == null) {
        break missingId;
      }

      // The generic findChildViewById returns whatever type the variable declares, so a view with
      // this id that is not a PlaceholderAwareShapeableImageView fails at this assignment with a
      // ClassCastException instead of returning null.
      id = R.id.posterImageView;
      final PlaceholderAwareShapeableImageView ivPoster =
          ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.imageView;
      final ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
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

      // The root is cast to ConstraintLayout because getRoot is typed to it; a layout with a
      // different root type fails here.
      return new ItemFeedMovieBinding((ConstraintLayout) rootView, cvRating, containerComment,
          thirdCardView, ivPoster, ivStar, tvAction, secondTextView, thirdTextView,
          fourthTextView);
    }
    // Only reached through a break, so id names the missing view; the message uses the resource's
    // full name rather than its numeric value.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

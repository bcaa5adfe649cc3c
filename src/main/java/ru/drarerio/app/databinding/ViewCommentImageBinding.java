/*
 * Wraps the view_comment_image layout: a MaterialCardView root holding a ShimmerFrameLayout and
 * four ImageViews. The inflate overloads build the tree and hand its root to bind. bind requires
 * the shimmer and all four images, checked in the order shimmer, first, second, third, fourth, and
 * the first one absent stops the search and is named in the exception.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;

public final class ViewCommentImageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final ShimmerFrameLayout vciImageShimmer;

  @NonNull
  public final ImageView vciIvImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  private ViewCommentImageBinding(@NonNull MaterialCardView root,
      @NonNull ShimmerFrameLayout vciImageShimmer, @NonNull ImageView vciIvImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage) {
    this.root = root;
    this.vciImageShimmer = vciImageShimmer;
    this.vciIvImage = vciIvImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static ViewCommentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the card itself for bind rather than parent; addView
    // then requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_comment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommentImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id tracks the lookup under way: if comment_image_shimmer is found but comment_image_first is
    // not, the break leaves id at R.id.comment_image_first and the remaining images are never
    // searched.
    missingId: {
      id = R.id.comment_image_shimmer;
      ShimmerFrameLayout vciImageShimmer = ViewBindings.findChildViewById(rootView, id);
      if (vciImageShimmer == null) {
        break missingId;
      }

      id = R.id.comment_image_first;
      // vciIvImage holds the view with the comment_image_first id; the field name and the id
      // differ, so search the layout by the id.
      ImageView vciIvImage = ViewBindings.findChildViewById(rootView, id);
      if (vciIvImage == null) {
        break missingId;
      }

      id = R.id.comment_image_second;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.comment_image_third;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.comment_image_fourth;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or this cast throws ClassCastException.
      return new ViewCommentImageBinding((MaterialCardView) rootView, vciImageShimmer, vciIvImage,
          secondImage, thirdImage, fourthImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

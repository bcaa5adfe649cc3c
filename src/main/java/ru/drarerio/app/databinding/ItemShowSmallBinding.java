/*
 * Binds the item_show_small layout, a ConstraintLayout root, to eight typed views: a cover cell,
 * two cards, three images and two texts. Both inflate overloads end in bind, which looks the views
 * up by id in field order. It returns a complete instance or throws a NullPointerException naming
 * the first id it could not find. Several ids match those used by the search-result row, but here
 * they land in fields with different names.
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
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemShowSmallBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoverCell cover;

  /**
   * Holds the view with id cardPoster.
   */
  @NonNull
  public final MaterialCardView cvRating;

  /**
   * Holds the view with id cardBadge.
   */
  @NonNull
  public final MaterialCardView cardSecond;

  @NonNull
  public final ImageView ivDragHandle;

  /**
   * Holds the view with id imagePoster.
   */
  @NonNull
  public final ImageView ivWatchStatus;

  /**
   * Holds the view with id imageIcon.
   */
  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Holds the view with id textInfo.
   */
  @NonNull
  public final MaterialTextView textSubtitle;

  /**
   * Private, so that only bind, after its null checks, creates instances.
   */
  private ItemShowSmallBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell cover,
      @NonNull MaterialCardView cvRating, @NonNull MaterialCardView cardSecond,
      @NonNull ImageView ivDragHandle, @NonNull ImageView ivWatchStatus, @NonNull ImageView imageThird,
      @NonNull MaterialTextView textTitle, @NonNull MaterialTextView textSubtitle) {
    this.rootView = rootView;
    this.cover = cover;
    this.cvRating = cvRating;
    this.cardSecond = cardSecond;
    this.ivDragHandle = ivDragHandle;
    this.ivWatchStatus = ivWatchStatus;
    this.imageThird = imageThird;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params because attachToRoot is false, and returns
    // the layout root itself.
    View root = inflater.inflate(R.layout.item_show_small, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowSmallBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Each null check breaks out of this block to the throw below; lookups run in field order, so
    // a layout missing both ivDragHandle and textInfo reports ivDragHandle.
    missingId: {
      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cardPoster;
      MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.cardBadge;
      MaterialCardView cardSecond = ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }

      id = R.id.ivDragHandle;
      ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      id = R.id.imagePoster;
      ImageView ivWatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivWatchStatus == null) {
        break missingId;
      }

      id = R.id.imageIcon;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textInfo;
      MaterialTextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ItemShowSmallBinding((ConstraintLayout) rootView, cover, cvRating, cardSecond,
          ivDragHandle, ivWatchStatus, imageThird, textTitle, textSubtitle);
    }
    // Reached only through a break; getResourceName turns id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

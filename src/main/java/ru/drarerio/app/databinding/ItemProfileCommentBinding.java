/*
 * Wraps an inflated item_profile_comment layout in an object whose final fields reference its
 * barrier, cover cell, poster card, poster image, five text views and a nested comment-image
 * binding, so callers reach them without repeated lookups. Both inflate overloads end in bind,
 * which resolves each child by id in a fixed order. It either returns a fully populated instance
 * or throws naming the first absent view. The root ConstraintLayout is held twice: privately for
 * getRoot and publicly as contentLayout. The constructor is private and only bind calls it, so no
 * instance exists with a null reference.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemProfileCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CoverCell coverCell;

  @NonNull
  public final MaterialCardView cvMoviePoster;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivMoviePoster;

  @NonNull
  public final MaterialTextView tvComment;

  @NonNull
  public final MaterialTextView secondText;

  @NonNull
  public final MaterialTextView thirdText;

  @NonNull
  public final MaterialTextView fourthText;

  @NonNull
  public final MaterialTextView fifthText;

  @NonNull
  public final ViewCommentImageBinding viewCommentImageContainer;

  private ItemProfileCommentBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull CoverCell coverCell, @NonNull MaterialCardView cvMoviePoster,
      @NonNull ConstraintLayout contentLayout, @NonNull PlaceholderAwareShapeableImageView ivMoviePoster,
      @NonNull MaterialTextView tvComment, @NonNull MaterialTextView secondText,
      @NonNull MaterialTextView thirdText, @NonNull MaterialTextView fourthText,
      @NonNull MaterialTextView fifthText, @NonNull ViewCommentImageBinding viewCommentImageContainer) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.coverCell = coverCell;
    this.cvMoviePoster = cvMoviePoster;
    this.contentLayout = contentLayout;
    this.ivMoviePoster = ivMoviePoster;
    this.tvComment = tvComment;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.viewCommentImageContainer = viewCommentImageContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no ViewGroup to build LayoutParams from, so the root comes
   * back detached and without parent-derived params.
   */
  @NonNull
  public static ItemProfileCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root rather than the parent,
    // which bind needs. The parent is still used to create matching LayoutParams.
    View root = inflater.inflate(R.layout.item_profile_comment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileCommentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies exactly which view
    // was absent.
    int id;
    // Any break skips the return and drops to the throw below, so the only normal exit is a
    // binding with every view present.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cell;
      CoverCell coverCell = ViewBindings.findChildViewById(rootView, id);
      if (coverCell == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cvMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (cvMoviePoster == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, so contentLayout and getRoot return the same
      // object, and a non-ConstraintLayout root fails here with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.comment_cover_image;
      PlaceholderAwareShapeableImageView ivMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (ivMoviePoster == null) {
        break missingId;
      }

      id = R.id.first_text;
      MaterialTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.second_text;
      MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      MaterialTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.fourth_text;
      MaterialTextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.fifth_text;
      MaterialTextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.commentImageBinding;
      // Found as a plain View because it is handed to the nested binding rather than stored
      // directly.
      View viewCommentImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewCommentImageContainer == null) {
        break missingId;
      }
      // Delegates the container's own children to ViewCommentImageBinding.bind, so a view absent
      // inside it is reported by that class, not by this block.
      ViewCommentImageBinding binding_commentImageBinding = ViewCommentImageBinding.bind(viewCommentImageContainer);

      return new ItemProfileCommentBinding((ConstraintLayout) rootView, barrier, coverCell, cvMoviePoster,
          contentLayout, ivMoviePoster, tvComment, secondText, thirdText, fourthText, fifthText,
          binding_commentImageBinding);
    }
    // Resolves the numeric id to its package:type/entry resource name for the message. Lookups
    // stop at the first gap, so if both barrier and cell were absent only barrier would be named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

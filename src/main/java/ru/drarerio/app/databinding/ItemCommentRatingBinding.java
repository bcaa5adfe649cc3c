package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

/**
 * Handles for R.layout.item_comment_rating, rooted at a LinearLayout. Every field is non-null once
 * bind returns; any absent id throws instead.
 */
public final class ItemCommentRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipOne;

  @NonNull
  public final Chip chipTwo;

  @NonNull
  public final Chip chipThree;

  @NonNull
  public final Chip chipFour;

  @NonNull
  public final Chip chipFive;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final FrameLayout feedback;

  @NonNull
  public final MaterialTextView loading;

  @NonNull
  public final MaterialTextView rating;

  @NonNull
  public final MaterialTextView text;

  private ItemCommentRatingBinding(@NonNull LinearLayout rootView, @NonNull Chip chipOne,
      @NonNull Chip chipTwo, @NonNull Chip chipThree, @NonNull Chip chipFour, @NonNull Chip chipFive,
      @NonNull MaterialCardView container, @NonNull FrameLayout feedback,
      @NonNull MaterialTextView loading, @NonNull MaterialTextView rating,
      @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.chipOne = chipOne;
    this.chipTwo = chipTwo;
    this.chipThree = chipThree;
    this.chipFour = chipFour;
    this.chipFive = chipFive;
    this.container = container;
    this.feedback = feedback;
    this.loading = loading;
    this.rating = rating;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_comment_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentRatingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The first absent id ends the search and is the one reported, even if later ones are missing
    // too.
    missingId: {
      id = R.id.chip_1;
      Chip chipOne = ViewBindings.findChildViewById(rootView, id);
      if (chipOne == null) {
        break missingId;
      }

      id = R.id.chip_2;
      Chip chipTwo = ViewBindings.findChildViewById(rootView, id);
      if (chipTwo == null) {
        break missingId;
      }

      id = R.id.chip_3;
      Chip chipThree = ViewBindings.findChildViewById(rootView, id);
      if (chipThree == null) {
        break missingId;
      }

      id = R.id.chip_4;
      Chip chipFour = ViewBindings.findChildViewById(rootView, id);
      if (chipFour == null) {
        break missingId;
      }

      id = R.id.chip_5;
      Chip chipFive = ViewBindings.findChildViewById(rootView, id);
      if (chipFive == null) {
        break missingId;
      }

      // The field container is bound to id rating_card. Layout edits must keep that id.
      id = R.id.rating_card;
      MaterialCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.feedback;
      FrameLayout feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.loading;
      MaterialTextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rating;
      MaterialTextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The field text reads from id text_another, not from an id named text.
      id = R.id.text_another;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView must be the LinearLayout root of this layout, otherwise the cast throws
      // ClassCastException after all lookups have passed.
      return new ItemCommentRatingBinding((LinearLayout) rootView, chipOne, chipTwo, chipThree,
          chipFour, chipFive, container, feedback, loading, rating, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_episode_ratings layout, a FrameLayout root holding one RatingView and four text
 * views. inflate builds the layout and hands its root to bind. bind looks up the children by id in
 * order and throws a NullPointerException naming the first id it cannot find. When all are
 * present, the fields are set once in the constructor and do not change afterwards.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;

public final class ItemEpisodeRatingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RatingView rating;

  /**
   * Field names differ from the ids they hold: textAverage is text_second, textFifth is
   * text_sixth, textFirst is text_third and textSixth is text_vote.
   */
  @NonNull
  public final MaterialTextView textAverage;

  @NonNull
  public final MaterialTextView textFifth;

  @NonNull
  public final MaterialTextView textFirst;

  @NonNull
  public final MaterialTextView textSixth;

  private ItemEpisodeRatingsBinding(@NonNull FrameLayout rootView, @NonNull RatingView rating,
      @NonNull MaterialTextView textAverage, @NonNull MaterialTextView textFifth,
      @NonNull MaterialTextView textFirst, @NonNull MaterialTextView textSixth) {
    this.rootView = rootView;
    this.rating = rating;
    this.textAverage = textAverage;
    this.textFifth = textFifth;
    this.textFirst = textFirst;
    this.textSixth = textSixth;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeRatingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeRatingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added, so bind always receives the layout's own FrameLayout root
    // and not the parent.
    View root = inflater.inflate(R.layout.item_episode_ratings, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeRatingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // rating is checked first, so if it and any text view are both absent, the message names
      // rating.
      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.text_second;
      MaterialTextView textAverage = ViewBindings.findChildViewById(rootView, id);
      if (textAverage == null) {
        break missingId;
      }

      id = R.id.text_sixth;
      MaterialTextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.text_third;
      MaterialTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_vote;
      MaterialTextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all children were found, and a root of another type
      // throws ClassCastException here.
      return new ItemEpisodeRatingsBinding((FrameLayout) rootView, rating, textAverage, textFifth,
          textFirst, textSixth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the item_episode_header layout, so callers can set them
 * without repeated lookups. A caller either uses inflate, which builds the layout and passes its
 * root to bind, or calls bind on a root it already has. bind looks up each child by id in a fixed
 * order. The first id that is not found ends binding with a NullPointerException naming that
 * resource. Otherwise the private constructor stores the root and every child, and getRoot hands
 * the root back.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;
import ru.drarerio.app.ui.custom.views.CircleCheckBox2;
import ru.drarerio.app.ui.custom.views.DividerView;
import ru.drarerio.app.ui.custom.views.RatingView;

public final class ItemEpisodeHeaderBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts the passed view to ConstraintLayout before storing it, so
   * any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  /**
   * Bound to the view with id check_box.
   */
  @NonNull
  public final CircleCheckBox2 cbChangeEpisodeState;

  /**
   * Bound to the view with id content_layout.
   */
  @NonNull
  public final ConstraintLayout containerDrarerioRating;

  @NonNull
  public final CoverCell cover;

  /**
   * Bound to the view with id divider_e, while dividerS is divider_s.
   */
  @NonNull
  public final DividerView divider2;

  @NonNull
  public final DividerView dividerS;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final MaterialTextView firstText;

  /**
   * Bound to id text_second. Likewise tvDrarerioRating is text_sixth, tvWillNotWatch is
   * text_third, tvLabelDrarerioRating is text_title and tvDrarerioRatingCountOfPeople is
   * text_vote, so check bind before renaming ids in the layout.
   */
  @NonNull
  public final MaterialTextView fifthText;

  @NonNull
  public final MaterialTextView tvDrarerioRating;

  @NonNull
  public final MaterialTextView tvWillNotWatch;

  @NonNull
  public final MaterialTextView tvLabelDrarerioRating;

  @NonNull
  public final MaterialTextView tvDrarerioRatingCountOfPeople;

  /**
   * Private, so instances come only from bind, which has already found every view; the constructor
   * itself checks nothing.
   */
  private ItemEpisodeHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull CircleCheckBox2 cbChangeEpisodeState, @NonNull ConstraintLayout containerDrarerioRating,
      @NonNull CoverCell cover, @NonNull DividerView divider2, @NonNull DividerView dividerS,
      @NonNull LinearLayout infoLayout, @NonNull RatingView ratingView,
      @NonNull MaterialTextView firstText, @NonNull MaterialTextView fifthText,
      @NonNull MaterialTextView tvDrarerioRating, @NonNull MaterialTextView tvWillNotWatch,
      @NonNull MaterialTextView tvLabelDrarerioRating, @NonNull MaterialTextView tvDrarerioRatingCountOfPeople) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cbChangeEpisodeState = cbChangeEpisodeState;
    this.containerDrarerioRating = containerDrarerioRating;
    this.cover = cover;
    this.divider2 = divider2;
    this.dividerS = dividerS;
    this.infoLayout = infoLayout;
    this.ratingView = ratingView;
    this.firstText = firstText;
    this.fifthText = fifthText;
    this.tvDrarerioRating = tvDrarerioRating;
    this.tvWillNotWatch = tvWillNotWatch;
    this.tvLabelDrarerioRating = tvLabelDrarerioRating;
    this.tvDrarerioRatingCountOfPeople = tvDrarerioRatingCountOfPeople;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ItemEpisodeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the parent supply layout params while the view stays detached.
    // Inflating with true would return the parent instead, and bind would then look up children on
    // the wrong view.
    View root = inflater.inflate(R.layout.item_episode_header, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that holds this layout's children, including one inflated elsewhere.
   */
  @NonNull
  public static ItemEpisodeHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several views are absent. For
      // example, with both barrier and cover absent, id is still R.id.barrier when the block is
      // left, so the message names barrier.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.check_box;
      CircleCheckBox2 cbChangeEpisodeState = ViewBindings.findChildViewById(rootView, id);
      if (cbChangeEpisodeState == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout containerDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (containerDrarerioRating == null) {
        break missingId;
      }

      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.divider_e;
      DividerView divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider_s;
      DividerView dividerS = ViewBindings.findChildViewById(rootView, id);
      if (dividerS == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.text_first;
      MaterialTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.text_second;
      MaterialTextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.text_sixth;
      MaterialTextView tvDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (tvDrarerioRating == null) {
        break missingId;
      }

      id = R.id.text_third;
      MaterialTextView tvWillNotWatch = ViewBindings.findChildViewById(rootView, id);
      if (tvWillNotWatch == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView tvLabelDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDrarerioRating == null) {
        break missingId;
      }

      id = R.id.text_vote;
      MaterialTextView tvDrarerioRatingCountOfPeople = ViewBindings.findChildViewById(rootView, id);
      if (tvDrarerioRatingCountOfPeople == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root is cast here, after the child checks.
      return new ItemEpisodeHeaderBinding((ConstraintLayout) rootView, barrier, cbChangeEpisodeState,
          containerDrarerioRating, cover, divider2, dividerS, infoLayout, ratingView, firstText, fifthText,
          tvDrarerioRating, tvWillNotWatch, tvLabelDrarerioRating, tvDrarerioRatingCountOfPeople);
    }
    // getResourceName gives the full package:type/entry name, so the message shows the id as it is
    // declared in resources rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

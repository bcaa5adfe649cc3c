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

/**
 * Holds typed references to the views of item_episode_header. Every field is set once through
 * bind, and none can be null because bind throws rather than build a partial binding.
 */
public final class ItemEpisodeHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CircleCheckBox2 checkBox;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CoverCell cover;

  @NonNull
  public final DividerView dividerE;

  @NonNull
  public final DividerView dividerS;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView textFirst;

  @NonNull
  public final MaterialTextView textSecond;

  @NonNull
  public final MaterialTextView textSixth;

  @NonNull
  public final MaterialTextView textThird;

  @NonNull
  public final MaterialTextView textTitle;

  @NonNull
  public final MaterialTextView textVote;

  private ItemEpisodeHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull CircleCheckBox2 checkBox, @NonNull ConstraintLayout contentLayout,
      @NonNull CoverCell cover, @NonNull DividerView dividerE, @NonNull DividerView dividerS,
      @NonNull LinearLayout infoLayout, @NonNull RatingView rating,
      @NonNull MaterialTextView textFirst, @NonNull MaterialTextView textSecond,
      @NonNull MaterialTextView textSixth, @NonNull MaterialTextView textThird,
      @NonNull MaterialTextView textTitle, @NonNull MaterialTextView textVote) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.checkBox = checkBox;
    this.contentLayout = contentLayout;
    this.cover = cover;
    this.dividerE = dividerE;
    this.dividerS = dividerS;
    this.infoLayout = infoLayout;
    this.rating = rating;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textSixth = textSixth;
    this.textThird = textThird;
    this.textTitle = textTitle;
    this.textVote = textVote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. Layout params from a parent are not applied, and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. LayoutInflater would otherwise return parent
    // instead of the layout's own root, and bind must cast that root.
    View root = inflater.inflate(R.layout.item_episode_header, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id under rootView and throws on the first one that is absent. rootView
   * itself must be a ConstraintLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ItemEpisodeHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookup order, not the field order, decides which id is reported when several are
      // absent. For example, info_layout is checked right after barrier, ahead of check_box.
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
      CircleCheckBox2 checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.divider_e;
      DividerView dividerE = ViewBindings.findChildViewById(rootView, id);
      if (dividerE == null) {
        break missingId;
      }

      id = R.id.divider_s;
      DividerView dividerS = ViewBindings.findChildViewById(rootView, id);
      if (dividerS == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.text_first;
      MaterialTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_second;
      MaterialTextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.text_sixth;
      MaterialTextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.text_third;
      MaterialTextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_vote;
      MaterialTextView textVote = ViewBindings.findChildViewById(rootView, id);
      if (textVote == null) {
        break missingId;
      }

      return new ItemEpisodeHeaderBinding((ConstraintLayout) rootView, barrier, checkBox,
          contentLayout, cover, dividerE, dividerS, infoLayout, rating, textFirst, textSecond,
          textSixth, textThird, textTitle, textVote);
    }
    // id still holds the last id tried, which is the missing one, so the message carries its full
    // resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an episode row: a CircleCheckBox2, an ImageView, several MaterialTextViews and a
 * SpecialBadgeView under a ConstraintLayout root. bind looks up the eight children one by one in a
 * fixed order. It leaves a labeled block on the first null, so the exception names only the
 * earliest missing ID. The root cast comes last, after every child is found. Both inflate
 * overloads end in bind.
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

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.CircleCheckBox2;
import ru.drarerio.app.ui.custom.views.SpecialBadgeView;

public final class ItemShowEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleCheckBox2 checkBox;

  /**
   * Holds the view found under ID poster.
   */
  @NonNull
  public final ImageView ivIgnoredEpisode;

  @NonNull
  public final MaterialTextView title;

  /**
   * Holds the view found under ID episode_subtitle.
   */
  @NonNull
  public final MaterialTextView tvDaysLeftToAir;

  /**
   * Holds the view found under ID duration.
   */
  @NonNull
  public final MaterialTextView tvCommentsCount;

  @NonNull
  public final MaterialTextView airDate;

  @NonNull
  public final SpecialBadgeView badge;

  @NonNull
  public final MaterialTextView rating;

  private ItemShowEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleCheckBox2 checkBox, @NonNull ImageView ivIgnoredEpisode,
      @NonNull MaterialTextView title, @NonNull MaterialTextView tvDaysLeftToAir,
      @NonNull MaterialTextView tvCommentsCount, @NonNull MaterialTextView airDate,
      @NonNull SpecialBadgeView badge, @NonNull MaterialTextView rating) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.ivIgnoredEpisode = ivIgnoredEpisode;
    this.title = title;
    this.tvDaysLeftToAir = tvDaysLeftToAir;
    this.tvCommentsCount = tvCommentsCount;
    this.airDate = airDate;
    this.badge = badge;
    this.rating = rating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only provides layout params; the returned view is the inflated row,
    // attached afterward by addView if asked.
    View root = inflater.inflate(R.layout.item_show_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowEpisodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order is check_box, poster, episode_title, episode_subtitle, duration, air_date,
      // special_badge, episode_rating. For example, if duration and special_badge are both absent,
      // the search stops at duration and the message names duration alone.
      id = R.id.check_box;
      CircleCheckBox2 checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView ivIgnoredEpisode = ViewBindings.findChildViewById(rootView, id);
      if (ivIgnoredEpisode == null) {
        break missingId;
      }

      id = R.id.episode_title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.episode_subtitle;
      MaterialTextView tvDaysLeftToAir = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysLeftToAir == null) {
        break missingId;
      }

      id = R.id.duration;
      MaterialTextView tvCommentsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentsCount == null) {
        break missingId;
      }

      id = R.id.air_date;
      MaterialTextView airDate = ViewBindings.findChildViewById(rootView, id);
      if (airDate == null) {
        break missingId;
      }

      // The badge must be a SpecialBadgeView, or the assignment throws ClassCastException before
      // the null check.
      id = R.id.special_badge;
      SpecialBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.episode_rating;
      MaterialTextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all eight lookups succeed, so a wrong root type
      // surfaces here as ClassCastException.
      return new ItemShowEpisodeBinding((ConstraintLayout) rootView, checkBox, ivIgnoredEpisode, title,
          tvDaysLeftToAir, tvCommentsCount, airDate, badge, rating);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

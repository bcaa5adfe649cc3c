/*
 * Binds a FrameLayout episode item for a vertical list, with thirteen required children. They are
 * a Barrier, an outer and an inner MaterialCardView, a CircleCheckBox2, a DividerView, a spacer
 * View, a RatingView, a SpecialBadgeView and five MaterialTextViews. inflate builds it from
 * R.layout.item_unwatched_episode_in_vertical and passes the root to bind. bind finds each child
 * by ID in turn and builds the binding only when all thirteen are found.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.CircleCheckBox2;
import ru.drarerio.app.ui.custom.views.DividerView;
import ru.drarerio.app.ui.custom.views.RatingView;
import ru.drarerio.app.ui.custom.views.SpecialBadgeView;

public final class ItemUnwatchedEpisodeInVerticalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Barrier barrier;

  /**
   * Outer card; innerCard is a second MaterialCardView found under a different ID.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CircleCheckBox2 checkBox;

  @NonNull
  public final MaterialCardView innerCard;

  @NonNull
  public final DividerView divider;

  /**
   * Kept as plain View, so bind only checks that it exists, not its class.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView date;

  @NonNull
  public final MaterialTextView info;

  @NonNull
  public final SpecialBadgeView badge;

  @NonNull
  public final MaterialTextView duration;

  private ItemUnwatchedEpisodeInVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier barrier, @NonNull MaterialCardView card, @NonNull CircleCheckBox2 checkBox,
      @NonNull MaterialCardView innerCard, @NonNull DividerView divider, @NonNull View spacer,
      @NonNull RatingView rating, @NonNull MaterialTextView title,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView date,
      @NonNull MaterialTextView info, @NonNull SpecialBadgeView badge,
      @NonNull MaterialTextView duration) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.card = card;
    this.checkBox = checkBox;
    this.innerCard = innerCard;
    this.divider = divider;
    this.spacer = spacer;
    this.rating = rating;
    this.title = title;
    this.subtitle = subtitle;
    this.date = date;
    this.info = info;
    this.badge = badge;
    this.duration = duration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnwatchedEpisodeInVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnwatchedEpisodeInVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the other inflate overloads, parent supplies layout params only; addView is the sole
    // attachment, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_unwatched_episode_in_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnwatchedEpisodeInVerticalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131361917;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131362012;
      // card and innerCard share the MaterialCardView type, so a swapped ID here would compile and
      // exchange the two fields.
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131362075;
      CircleCheckBox2 checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The horizontal episode item binds this same ID as card, while here it fills innerCard, so
      // field names do not line up with IDs across the two item variants.
      id = 2131362262;
      MaterialCardView innerCard = ViewBindings.findChildViewById(rootView, id);
      if (innerCard == null) {
        break missingId;
      }

      id = 2131362340;
      DividerView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362343;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131362837;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = 2131363054;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363069;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131363071;
      MaterialTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The horizontal episode item binds this ID as date; here it fills info.
      id = 2131363105;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = 2131363147;
      SpecialBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The horizontal episode item binds this ID as info; here it fills duration.
      id = 2131363185;
      MaterialTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      // Thirteen children are passed in constructor order; with two cards and five text views of
      // shared types, a misplaced argument compiles but lands in the wrong field.
      return new ItemUnwatchedEpisodeInVerticalBinding((FrameLayout) rootView, barrier, card,
          checkBox, innerCard, divider, spacer, rating, title, subtitle, date, info, badge,
          duration);
    }
    // id still names the lookup that returned null, so the message points at that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

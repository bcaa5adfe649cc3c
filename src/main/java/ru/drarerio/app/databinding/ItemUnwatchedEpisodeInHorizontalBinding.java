/*
 * Binds a FrameLayout episode item for a horizontal list, with ten required children: a Barrier, a
 * CircleCheckBox2, a MaterialCardView, a DividerView, a RatingView, a SpecialBadgeView and four
 * MaterialTextViews for title, subtitle, date and info. inflate builds it from
 * R.layout.item_unwatched_episode_in_horizontal and gives the root to bind. bind resolves the
 * children one at a time by ID and constructs the binding only after the last one is found; a null
 * result at any step throws a NullPointerException carrying that ID's resource name.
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

public final class ItemUnwatchedEpisodeInHorizontalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper rather than a visible widget, but bind still requires a
   * view under its ID.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CircleCheckBox2 checkBox;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final DividerView divider;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView date;

  @NonNull
  public final SpecialBadgeView badge;

  @NonNull
  public final MaterialTextView info;

  private ItemUnwatchedEpisodeInHorizontalBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier barrier, @NonNull CircleCheckBox2 checkBox, @NonNull MaterialCardView card,
      @NonNull DividerView divider, @NonNull RatingView rating, @NonNull MaterialTextView title,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView date,
      @NonNull SpecialBadgeView badge, @NonNull MaterialTextView info) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.checkBox = checkBox;
    this.card = card;
    this.divider = divider;
    this.rating = rating;
    this.title = title;
    this.subtitle = subtitle;
    this.date = date;
    this.badge = badge;
    this.info = info;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnwatchedEpisodeInHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnwatchedEpisodeInHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so it can take its layout params from parent; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_unwatched_episode_in_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnwatchedEpisodeInHorizontalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Every lookup below breaks out of this block on null, so when several children are missing
    // only the first in this order is reported.
    missingId: {
      id = 2131361917;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131362075;
      CircleCheckBox2 checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131362262;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131362340;
      DividerView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362837;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = 2131363054;
      // title, subtitle, date and info share the MaterialTextView type, so only the ID assigned
      // before each lookup ties a view to its field.
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363069;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131363105;
      MaterialTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = 2131363147;
      SpecialBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131363185;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; because four of them are
      // MaterialTextView, reordering among those compiles but assigns the wrong fields.
      return new ItemUnwatchedEpisodeInHorizontalBinding((FrameLayout) rootView, barrier, checkBox,
          card, divider, rating, title, subtitle, date, badge, info);
    }
    // getResourceName resolves the ID left in id by the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

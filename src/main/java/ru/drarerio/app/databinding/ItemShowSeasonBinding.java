/*
 * Binds the item_show_season layout, a FrameLayout root holding a card and a title, to two typed
 * fields. inflate builds the view tree and hands it to bind, which requires both ids to be present
 * below the root. If either is missing, bind throws a NullPointerException naming the first
 * missing id instead of returning an instance.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemShowSeasonBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the view with id cardRating.
   */
  @NonNull
  public final MaterialCardView cardSeason;

  /**
   * Holds the view with id textSeasonTitle.
   */
  @NonNull
  public final MaterialTextView textTitle;

  private ItemShowSeasonBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cardSeason, @NonNull MaterialTextView textTitle) {
    this.rootView = rootView;
    this.cardSeason = cardSeason;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_show_season, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowSeasonBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // cardRating is checked before textSeasonTitle, so when both are absent the message names
    // cardRating.
    missingId: {
      id = R.id.cardRating;
      MaterialCardView cardSeason = ViewBindings.findChildViewById(rootView, id);
      if (cardSeason == null) {
        break missingId;
      }

      id = R.id.textSeasonTitle;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ItemShowSeasonBinding((FrameLayout) rootView, cardSeason, textTitle);
    }
    // Reached only through a break; id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

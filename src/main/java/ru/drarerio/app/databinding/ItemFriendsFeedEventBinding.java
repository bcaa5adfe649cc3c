/*
 * Binds the friends-feed event row, item_friends_feed_event, whose root is a LinearLayout, to
 * typed references for its rating view, date and event text. The inflate methods produce the root
 * and pass it to bind. bind throws a NullPointerException naming the first id it cannot find.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.RatingView;

public final class ItemFriendsFeedEventBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout, and returned by getRoot.
   */
  private final LinearLayout rootView;

  public final RatingView ratingView;

  public final MaterialTextView tvDate;

  public final MaterialTextView tvNewsEvent;

  private ItemFriendsFeedEventBinding(LinearLayout rootView, RatingView ratingView,
      MaterialTextView tvDate, MaterialTextView tvNewsEvent) {
    this.rootView = rootView;
    this.ratingView = ratingView;
    this.tvDate = tvDate;
    this.tvNewsEvent = tvNewsEvent;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemFriendsFeedEventBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemFriendsFeedEventBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_friends_feed_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are tried as rating_view, tv_date, tv_news_event, and the first missing one is the one
   * reported.
   */
  public static ItemFriendsFeedEventBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rating_view;
      RatingView ratingView = rootView.findViewById(id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.tv_date;
      MaterialTextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_news_event;
      MaterialTextView tvNewsEvent = rootView.findViewById(id);
      if (tvNewsEvent == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed.
      return new ItemFriendsFeedEventBinding((LinearLayout) rootView, ratingView, tvDate,
          tvNewsEvent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

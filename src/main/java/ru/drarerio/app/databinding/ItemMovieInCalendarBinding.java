/*
 * Gives typed access to the seven required views of the item_movie_in_calendar layout under its
 * ConstraintLayout root. The inflate overloads build the layout and pass the root to bind. bind
 * looks up each id in order and throws NullPointerException naming the first one missing; if all
 * are present it passes the references to the private constructor. Two of the fields are plain
 * TextView and the rest of the text fields are MaterialTextView, and each lookup uses its field's
 * type.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemMovieInCalendarBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivPoster;

  @NonNull
  public final TextView timeText;

  /**
   * Taken from the id calendar_title_text.
   */
  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final MaterialTextView subtitleText;

  /**
   * Taken from the id secondary_text.
   */
  @NonNull
  public final MaterialTextView tvTitleOriginal;

  /**
   * Private and called only from bind once every view has been found, so all fields are non-null.
   */
  private ItemMovieInCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull PlaceholderAwareShapeableImageView ivPoster,
      @NonNull TextView timeText, @NonNull MaterialTextView titleText, @NonNull TextView dayText,
      @NonNull MaterialTextView subtitleText, @NonNull MaterialTextView tvTitleOriginal) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivPoster = ivPoster;
    this.timeText = timeText;
    this.titleText = titleText;
    this.dayText = dayText;
    this.subtitleText = subtitleText;
    this.tvTitleOriginal = tvTitleOriginal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout params from the XML are not applied until the caller
   * adds it to a container.
   */
  @NonNull
  public static ItemMovieInCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieInCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false because true would return the parent instead of the layout
    // root that bind needs. Attaching is done afterwards, and a true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_movie_in_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieInCalendarBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out with id still set to the id that failed. Only the first
    // missing view in this order is reported: if card_view and day_text are both absent, the
    // message names card_view.
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.poster_image;
      PlaceholderAwareShapeableImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.calendar_title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.day_text;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      MaterialTextView tvTitleOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOriginal == null) {
        break missingId;
      }

      return new ItemMovieInCalendarBinding((ConstraintLayout) rootView, cardView, ivPoster,
          timeText, titleText, dayText, subtitleText, tvTitleOriginal);
    }
    // Converts the failed numeric id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

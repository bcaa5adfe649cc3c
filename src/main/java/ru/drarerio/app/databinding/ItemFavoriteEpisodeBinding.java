package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

/**
 * Binding for item_favorite_episode with a MaterialCardView root. Two text fields hold views whose
 * ids differ from their names.
 */
public final class ItemFavoriteEpisodeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final PlaceholderAwareShapeableImageView poster;

  @NonNull
  public final MaterialTextView textFirst;

  @NonNull
  public final MaterialTextView textSecond;

  @NonNull
  public final MaterialTextView textThird;

  private ItemFavoriteEpisodeBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton button, @NonNull PlaceholderAwareShapeableImageView poster,
      @NonNull MaterialTextView textFirst, @NonNull MaterialTextView textSecond,
      @NonNull MaterialTextView textThird) {
    this.rootView = rootView;
    this.button = button;
    this.poster = poster;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind gets the card itself. parent must be non-null if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_favorite_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws on the first id absent under rootView. The root must be a MaterialCardView for the cast
   * to succeed.
   */
  @NonNull
  public static ItemFavoriteEpisodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.poster;
      PlaceholderAwareShapeableImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.text_first;
      MaterialTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      // textSecond is the view with id text_fourth, and textThird below is the one with id
      // text_title.
      id = R.id.text_fourth;
      MaterialTextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      return new ItemFavoriteEpisodeBinding((MaterialCardView) rootView, button, poster, textFirst,
          textSecond, textThird);
    }
    // id holds the failed lookup, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

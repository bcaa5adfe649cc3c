/*
 * Binds the item_story layout, whose root is itself a MaterialCardView, to an inner card, a
 * background image, a circular progress indicator, a text and a divider. inflate builds the tree
 * and passes it to bind, which looks each view up by id below the root in field order. bind
 * returns a complete instance or throws a NullPointerException naming the first missing id. The
 * root card and cardStory are separate fields because the lookups never match the root itself.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemStoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootCard;

  /**
   * Must be a descendant of the root: findChildViewById searches only the root's children and
   * their subtrees, so a root carrying the cardStory id would not satisfy this lookup.
   */
  @NonNull
  public final MaterialCardView cardStory;

  /**
   * Holds the view with id imageStory.
   */
  @NonNull
  public final PlaceholderAwareShapeableImageView ivBackground;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * Holds the view with id textDuration.
   */
  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Typed as plain View, so any view type under the dividerView id satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  private ItemStoryBinding(@NonNull MaterialCardView rootCard,
      @NonNull MaterialCardView cardStory,
      @NonNull PlaceholderAwareShapeableImageView ivBackground,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull MaterialTextView textTitle,
      @NonNull View dividerView) {
    this.rootCard = rootCard;
    this.cardStory = cardStory;
    this.ivBackground = ivBackground;
    this.progressIndicator = progressIndicator;
    this.textTitle = textTitle;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static ItemStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params because attachToRoot is false, and returns
    // the root card itself.
    View root = inflater.inflate(R.layout.item_story, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoryBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Each null check breaks out to the throw below; lookups run in field order, so a layout
    // missing both imageStory and dividerView reports imageStory.
    missingId: {
      id = R.id.cardStory;
      MaterialCardView cardStory = ViewBindings.findChildViewById(rootView, id);
      if (cardStory == null) {
        break missingId;
      }

      id = R.id.imageStory;
      PlaceholderAwareShapeableImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.textDuration;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a MaterialCardView.
      return new ItemStoryBinding((MaterialCardView) rootView, cardStory, ivBackground,
          progressIndicator, textTitle, dividerView);
    }
    // Reached only through a break; getResourceName turns id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

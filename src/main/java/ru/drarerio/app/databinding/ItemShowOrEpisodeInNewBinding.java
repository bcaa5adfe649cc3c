/*
 * Binds the item_show_or_episode_in_new layout, whose root is a LinearLayout, to ten typed view
 * fields. Both inflate overloads inflate the layout and pass the result to bind. bind looks up
 * each id in turn and either builds the instance with all ten views or throws a
 * NullPointerException naming the first id it could not find. Each found view is assigned to its
 * declared field type, such as ShowStatusView or PlaceholderAwareShapeableImageView, so the layout
 * has to declare views of those types for the assignments to succeed.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import ru.drarerio.app.ui.custom.views.ShowStatusView;

public final class ItemShowOrEpisodeInNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view with id cardBadge.
   */
  @NonNull
  public final MaterialCardView cvRating;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivCover;

  /**
   * Holds the view with id imagePoster.
   */
  @NonNull
  public final ImageView imageBadge;

  @NonNull
  public final ShowStatusView statusFirst;

  @NonNull
  public final ShowStatusView statusSecond;

  /**
   * Holds textNewTitle; the view with id textTitle goes to tvSubHeader instead.
   */
  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Holds the view with id textNewSubtitle.
   */
  @NonNull
  public final MaterialTextView textSubtitle;

  /**
   * Holds the view with id textCaption.
   */
  @NonNull
  public final MaterialTextView textDate;

  /**
   * Holds the view with id textTitle.
   */
  @NonNull
  public final MaterialTextView tvSubHeader;

  @NonNull
  public final MaterialTextView textLabel;

  private ItemShowOrEpisodeInNewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvRating,
      @NonNull PlaceholderAwareShapeableImageView ivCover, @NonNull ImageView imageBadge,
      @NonNull ShowStatusView statusFirst, @NonNull ShowStatusView statusSecond,
      @NonNull MaterialTextView textTitle, @NonNull MaterialTextView textSubtitle,
      @NonNull MaterialTextView textDate, @NonNull MaterialTextView tvSubHeader,
      @NonNull MaterialTextView textLabel) {
    this.rootView = rootView;
    this.cvRating = cvRating;
    this.ivCover = ivCover;
    this.imageBadge = imageBadge;
    this.statusFirst = statusFirst;
    this.statusSecond = statusSecond;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
    this.textDate = textDate;
    this.tvSubHeader = tvSubHeader;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root carries no container layout params.
   */
  @NonNull
  public static ItemShowOrEpisodeInNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowOrEpisodeInNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater only borrows parent for layout params and returns
    // the layout root; attachment is done below.
    View root = inflater.inflate(R.layout.item_show_or_episode_in_new, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowOrEpisodeInNewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Any null lookup breaks to the throw below. The ten checks run in field order, so only the
    // first missing id is reported: a layout lacking both statusFirst and textLabel reports
    // statusFirst.
    missingId: {
      id = R.id.cardBadge;
      MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.coverImage;
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.imagePoster;
      ImageView imageBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageBadge == null) {
        break missingId;
      }

      id = R.id.statusFirst;
      ShowStatusView statusFirst = ViewBindings.findChildViewById(rootView, id);
      if (statusFirst == null) {
        break missingId;
      }

      id = R.id.statusSecond;
      ShowStatusView statusSecond = ViewBindings.findChildViewById(rootView, id);
      if (statusSecond == null) {
        break missingId;
      }

      id = R.id.textNewTitle;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textNewSubtitle;
      MaterialTextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textCaption;
      MaterialTextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MaterialTextView tvSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeader == null) {
        break missingId;
      }

      id = R.id.textLabel;
      MaterialTextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemShowOrEpisodeInNewBinding((LinearLayout) rootView, cvRating, ivCover,
          imageBadge, statusFirst, statusSecond, textTitle, textSubtitle, textDate, tvSubHeader,
          textLabel);
    }
    // Reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

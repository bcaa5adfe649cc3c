/*
 * Wraps the search-result row layout item_show_in_search in a holder that exposes sixteen
 * descendant views as final fields, next to its ConstraintLayout root. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or call bind on a view
 * tree they already have. bind looks each view up by id in a fixed order. It returns an instance
 * only when every lookup succeeds, and otherwise throws before any instance exists, so no field of
 * a constructed object is ever null. Several fields have names that differ from the ids they are
 * looked up by.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

/**
 * Instances are immutable: every field is final and set once in the private constructor, which
 * only bind calls.
 */
public final class ItemShowInSearchBinding implements ViewBinding {
  /**
   * The inflated or supplied root, returned by getRoot; bind casts to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final CoverCell cover;

  @NonNull
  public final MaterialCardView cardPoster;

  /**
   * Holds the view with id cardBadge, not an id named after the field.
   */
  @NonNull
  public final MaterialCardView cvSeason;

  /**
   * Holds the view with id cardRating.
   */
  @NonNull
  public final MaterialCardView cvRating;

  @NonNull
  public final ImageView imagePoster;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * Holds the view with id textSubtitle.
   */
  @NonNull
  public final MaterialTextView tvTitleOriginal;

  @NonNull
  public final MaterialTextView tvYear;

  @NonNull
  public final MaterialTextView textGenre;

  /**
   * Holds the view with id textDuration.
   */
  @NonNull
  public final MaterialTextView tvRole;

  /**
   * Holds the view with id textRating.
   */
  @NonNull
  public final MaterialTextView tvViews;

  /**
   * Holds the view with id textStatus; its card is cvSeason, bound to cardBadge.
   */
  @NonNull
  public final MaterialTextView tvSeason;

  @NonNull
  public final MaterialTextView textDate;

  /**
   * Private, so that bind is the only way to build an instance, after it has checked each view for
   * null.
   */
  private ItemShowInSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull CoverCell cover, @NonNull MaterialCardView cardPoster,
      @NonNull MaterialCardView cvSeason, @NonNull MaterialCardView cvRating,
      @NonNull ImageView imagePoster, @NonNull ImageView imageIcon,
      @NonNull MaterialTextView tvTitle, @NonNull MaterialTextView tvTitleOriginal,
      @NonNull MaterialTextView tvYear, @NonNull MaterialTextView textGenre,
      @NonNull MaterialTextView tvRole, @NonNull MaterialTextView tvViews,
      @NonNull MaterialTextView tvSeason, @NonNull MaterialTextView textDate) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    this.cover = cover;
    this.cardPoster = cardPoster;
    this.cvSeason = cvSeason;
    this.cvRating = cvRating;
    this.imagePoster = imagePoster;
    this.imageIcon = imageIcon;
    this.tvTitle = tvTitle;
    this.tvTitleOriginal = tvTitleOriginal;
    this.tvYear = tvYear;
    this.textGenre = textGenre;
    this.tvRole = tvRole;
    this.tvViews = tvViews;
    this.tvSeason = tvSeason;
    this.textDate = textDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; same as the three-argument overload with null and false.
   */
  @NonNull
  public static ItemShowInSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowInSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while leaving attachment to the next step; the returned view is the layout root
    // itself, not parent.
    View root = inflater.inflate(R.layout.item_show_in_search, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so when a required view is missing the exception comes after
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry all sixteen ids; ViewBindings.findChildViewById
   * searches the root's children and their subtrees, not the root itself, and returns the first
   * match in child order.
   */
  @NonNull
  public static ItemShowInSearchBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // The labeled block is the single failure exit: each null check breaks out, skipping the
    // return, and control falls through to the throw with id still holding the id that failed.
    // Lookups run top to bottom, so if both contentLayout and cover are absent the message names
    // contentLayout.
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cardPoster;
      MaterialCardView cardPoster = ViewBindings.findChildViewById(rootView, id);
      if (cardPoster == null) {
        break missingId;
      }

      id = R.id.cardBadge;
      MaterialCardView cvSeason = ViewBindings.findChildViewById(rootView, id);
      if (cvSeason == null) {
        break missingId;
      }

      id = R.id.cardRating;
      MaterialCardView cvRating = ViewBindings.findChildViewById(rootView, id);
      if (cvRating == null) {
        break missingId;
      }

      id = R.id.imagePoster;
      ImageView imagePoster = ViewBindings.findChildViewById(rootView, id);
      if (imagePoster == null) {
        break missingId;
      }

      id = R.id.imageIcon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      MaterialTextView tvTitleOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOriginal == null) {
        break missingId;
      }

      id = R.id.textYear;
      MaterialTextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.textGenre;
      MaterialTextView textGenre = ViewBindings.findChildViewById(rootView, id);
      if (textGenre == null) {
        break missingId;
      }

      id = R.id.textDuration;
      MaterialTextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.textRating;
      MaterialTextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.textStatus;
      MaterialTextView tvSeason = ViewBindings.findChildViewById(rootView, id);
      if (tvSeason == null) {
        break missingId;
      }

      id = R.id.textDate;
      MaterialTextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the NullPointerException below, when rootView is
      // not a ConstraintLayout.
      return new ItemShowInSearchBinding((ConstraintLayout) rootView, contentLayout, infoLayout,
          cover, cardPoster, cvSeason, cvRating, imagePoster, imageIcon, tvTitle, tvTitleOriginal,
          tvYear, textGenre, tvRole, tvViews, tvSeason, textDate);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

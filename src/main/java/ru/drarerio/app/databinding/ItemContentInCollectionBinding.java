/*
 * Holds typed references to the views of one card item whose root is a MaterialCardView, so
 * callers read fields instead of searching the view tree again. Both inflate overloads build the
 * tree and pass its root to bind. Bind looks up each required child by ID in a fixed order and
 * hands them all to the private constructor. Callers that already hold an inflated view can call
 * bind directly. Every field is final and set once, so a binding stays tied to the tree it was
 * built from.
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

import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemContentInCollectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout containerShow;

  @NonNull
  public final ConstraintLayout containerMovie;

  @NonNull
  public final MaterialCardView cardContainer;

  @NonNull
  public final MaterialCardView cardOne;

  @NonNull
  public final MaterialCardView cardTwo;

  @NonNull
  public final MaterialCardView cardThree;

  @NonNull
  public final MaterialCardView cardFour;

  @NonNull
  public final MaterialCardView cvYouAreHere;

  @NonNull
  public final PlaceholderAwareShapeableImageView coverImage;

  @NonNull
  public final PlaceholderAwareShapeableImageView posterImage;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialTextView yearText;

  @NonNull
  public final MaterialTextView genreText;

  @NonNull
  public final MaterialTextView durationText;

  @NonNull
  public final View viewScrim;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor itself checks nothing.
   */
  private ItemContentInCollectionBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout containerShow, @NonNull ConstraintLayout containerMovie,
      @NonNull MaterialCardView cardContainer, @NonNull MaterialCardView cardOne,
      @NonNull MaterialCardView cardTwo, @NonNull MaterialCardView cardThree,
      @NonNull MaterialCardView cardFour, @NonNull MaterialCardView cvYouAreHere,
      @NonNull PlaceholderAwareShapeableImageView coverImage,
      @NonNull PlaceholderAwareShapeableImageView posterImage, @NonNull ImageView iconOne,
      @NonNull ImageView iconTwo, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull MaterialTextView ratingText,
      @NonNull MaterialTextView yearText, @NonNull MaterialTextView genreText,
      @NonNull MaterialTextView durationText, @NonNull View viewScrim) {
    this.rootView = rootView;
    this.containerShow = containerShow;
    this.containerMovie = containerMovie;
    this.cardContainer = cardContainer;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.cardThree = cardThree;
    this.cardFour = cardFour;
    this.cvYouAreHere = cvYouAreHere;
    this.coverImage = coverImage;
    this.posterImage = posterImage;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.ratingText = ratingText;
    this.yearText = yearText;
    this.genreText = genreText;
    this.durationText = durationText;
    this.viewScrim = viewScrim;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Overload for callers with no parent: the root is left unattached and gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static ItemContentInCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentInCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToRoot argument is always false, so the parent is used only to compute layout
    // params. Attaching is done separately below, so bind always receives the inflated root rather
    // than the parent that LayoutInflater would return when attaching.
    View root = inflater.inflate(2131558569, parent, false);
    // When attachToParent is true, parent must be non-null, or addView runs on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentInCollectionBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after control leaves the block below it still
    // names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path after it, so reaching
    // the return means every required view exists. Lookups stop at the first missing view, and
    // only that one is reported even if several are absent.
    missingId: {
      id = 2131362188;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none has this ID. The result is assigned to the declared type, so a view with the
      // right ID but another class fails with ClassCastException rather than the missing-view
      // error.
      ConstraintLayout containerShow = ViewBindings.findChildViewById(rootView, id);
      if (containerShow == null) {
        break missingId;
      }

      id = 2131362204;
      ConstraintLayout containerMovie = ViewBindings.findChildViewById(rootView, id);
      if (containerMovie == null) {
        break missingId;
      }

      // cardContainer is the root itself, so it and getRoot() return the same object. This cast
      // runs after the first two lookups, so a missing containerShow or containerMovie is reported before a
      // wrong root type, which throws ClassCastException.
      MaterialCardView cardContainer = (MaterialCardView) rootView;

      id = 2131362274;
      MaterialCardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = 2131362275;
      MaterialCardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = 2131362276;
      MaterialCardView cardThree = ViewBindings.findChildViewById(rootView, id);
      if (cardThree == null) {
        break missingId;
      }

      id = 2131362279;
      MaterialCardView cardFour = ViewBindings.findChildViewById(rootView, id);
      if (cardFour == null) {
        break missingId;
      }

      id = 2131362286;
      MaterialCardView cvYouAreHere = ViewBindings.findChildViewById(rootView, id);
      if (cvYouAreHere == null) {
        break missingId;
      }

      id = 2131362597;
      PlaceholderAwareShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = 2131362598;
      PlaceholderAwareShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = 2131362605;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131362606;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131363086;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363087;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363175;
      MaterialTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131363176;
      MaterialTextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = 2131363217;
      MaterialTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131363296;
      View viewScrim = ViewBindings.findChildViewById(rootView, id);
      if (viewScrim == null) {
        break missingId;
      }

      // rootView is cast again here; since the earlier cast succeeded, the root field and
      // cardContainer hold the same object.
      return new ItemContentInCollectionBinding((MaterialCardView) rootView, containerShow, containerMovie,
          cardContainer, cardOne, cardTwo, cardThree, cardFour, cvYouAreHere, coverImage, posterImage,
          iconOne, iconTwo, titleText, subtitleText, ratingText, yearText, genreText, durationText,
          viewScrim);
    }
    // Only reached through a break, with id still set to the lookup that failed; getResourceName
    // turns that integer into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as NullPointerException at bind time instead of
    // surfacing later as a null dereference in whoever uses the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the sixteen required children of the item_list_in_user_lists layout, whose
 * root is a LinearLayout. The inflate overloads build the layout and pass the root to bind. bind
 * checks the ids one by one, stores each id before its lookup, and throws a NullPointerException
 * naming the first id that could not be found. The private constructor runs only after every
 * lookup has passed, and the public final fields then keep those exact view instances.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemListInUserListsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout, so passing a root of any
   * other type ends in ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDragHandle;

  /**
   * Taken from the id icon_second.
   */
  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final MaterialCardView cardFirst;

  @NonNull
  public final MaterialCardView cardSecond;

  /**
   * Taken from the id frameLayout.
   */
  @NonNull
  public final FrameLayout containerForActionsAndState;

  /**
   * This field and the next three are taken from image_first, image_second, image_third and
   * image_fourth, in that order.
   */
  @NonNull
  public final ImageView ivLockBackground;

  @NonNull
  public final ImageView btnAddToList;

  @NonNull
  public final ImageView btnRemoveFromList;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final PlaceholderAwareShapeableImageView posterImage;

  /**
   * Taken from the id icon_view.
   */
  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final ImageView imageSeven;

  @NonNull
  public final CircularProgressIndicator pb;

  /**
   * Taken from the id list_title_text.
   */
  @NonNull
  public final MaterialTextView tvPlaceholderLetter;

  @NonNull
  public final MaterialTextView subtitleText;

  /**
   * Private, so bind is the only path to an instance, and it passes only references it has checked
   * for null.
   */
  private ItemListInUserListsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDragHandle,
      @NonNull ImageView ivLock, @NonNull MaterialCardView cardFirst,
      @NonNull MaterialCardView cardSecond, @NonNull FrameLayout containerForActionsAndState,
      @NonNull ImageView ivLockBackground, @NonNull ImageView btnAddToList, @NonNull ImageView btnRemoveFromList,
      @NonNull ImageView imageFour, @NonNull PlaceholderAwareShapeableImageView posterImage,
      @NonNull ImageView imageFive, @NonNull ImageView imageSix, @NonNull ImageView imageSeven,
      @NonNull CircularProgressIndicator pb, @NonNull MaterialTextView tvPlaceholderLetter,
      @NonNull MaterialTextView subtitleText) {
    this.rootView = rootView;
    this.ivDragHandle = ivDragHandle;
    this.ivLock = ivLock;
    this.cardFirst = cardFirst;
    this.cardSecond = cardSecond;
    this.containerForActionsAndState = containerForActionsAndState;
    this.ivLockBackground = ivLockBackground;
    this.btnAddToList = btnAddToList;
    this.btnRemoveFromList = btnRemoveFromList;
    this.imageFour = imageFour;
    this.posterImage = posterImage;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.imageSeven = imageSeven;
    this.pb = pb;
    this.tvPlaceholderLetter = tvPlaceholderLetter;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params from the root element are not applied until the
   * caller attaches the view somewhere.
   */
  @NonNull
  public static ItemListInUserListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListInUserListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, because true would make inflate return the parent instead of
    // this layout's root. Attaching is done by hand afterwards. When attachToParent is true, a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_list_in_user_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListInUserListsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out of this block with id still set to the id that failed, and only a
    // full pass reaches the return. Because checks run in declaration order, with both card_first
    // and progress_indicator missing the error names card_first.
    missingId: {
      id = R.id.ivDragHandle;
      ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      id = R.id.icon_second;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.card_first;
      MaterialCardView cardFirst = ViewBindings.findChildViewById(rootView, id);
      if (cardFirst == null) {
        break missingId;
      }

      id = R.id.card_second;
      MaterialCardView cardSecond = ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout containerForActionsAndState = ViewBindings.findChildViewById(rootView, id);
      if (containerForActionsAndState == null) {
        break missingId;
      }

      id = R.id.image_first;
      ImageView ivLockBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLockBackground == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView btnAddToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToList == null) {
        break missingId;
      }

      id = R.id.image_third;
      ImageView btnRemoveFromList = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveFromList == null) {
        break missingId;
      }

      id = R.id.image_fourth;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.list_poster_image;
      PlaceholderAwareShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      id = R.id.image_six;
      ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
      if (imageSix == null) {
        break missingId;
      }

      id = R.id.image_seven;
      ImageView imageSeven = ViewBindings.findChildViewById(rootView, id);
      if (imageSeven == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.list_title_text;
      MaterialTextView tvPlaceholderLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderLetter == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups have succeeded, so a missing child is
      // reported before a wrong root type.
      return new ItemListInUserListsBinding((LinearLayout) rootView, ivDragHandle, ivLock,
          cardFirst, cardSecond, containerForActionsAndState, ivLockBackground, btnAddToList, btnRemoveFromList, imageFour, posterImage,
          imageFive, imageSix, imageSeven, pb, tvPlaceholderLetter, subtitleText);
    }
    // getResourceName gives the readable package:type/entry name of the failed id for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

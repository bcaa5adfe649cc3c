/*
 * Gives typed access to the views of the item_list_in_collections layout, so callers get each view
 * without looking it up again. Either inflate overload builds the layout and passes its root to
 * bind; a caller that already has an inflated root calls bind directly. bind looks up every
 * required child by id and stops at the first one that is missing. It calls the private
 * constructor only when all thirteen children were found, so a binding stays tied to the one view
 * tree it was built from.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemListInCollectionsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to FrameLayout, so a root of any other type
   * fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AvatarView avatarView;

  /**
   * Taken from the id card_second. secondCardView below comes from a different id,
   * second_card_view, so these are two separate cards.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final MaterialCardView secondCardView;

  @NonNull
  public final PlaceholderAwareShapeableImageView img1;

  @NonNull
  public final PlaceholderAwareShapeableImageView img2;

  @NonNull
  public final PlaceholderAwareShapeableImageView img3;

  @NonNull
  public final PlaceholderAwareShapeableImageView img4;

  /**
   * Taken from the id text_first.
   */
  @NonNull
  public final MaterialTextView tvDescription;

  @NonNull
  public final MaterialTextView textSecond;

  @NonNull
  public final MaterialTextView textThird;

  /**
   * Taken from the id subtitle_text.
   */
  @NonNull
  public final MaterialTextView textFourth;

  /**
   * Private, and its only caller is bind after every lookup has passed, so no field of a finished
   * instance is null.
   */
  private ItemListInCollectionsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull AvatarView avatarView,
      @NonNull MaterialCardView cardView, @NonNull ComposeView composeView,
      @NonNull MaterialCardView secondCardView, @NonNull PlaceholderAwareShapeableImageView img1,
      @NonNull PlaceholderAwareShapeableImageView img2,
      @NonNull PlaceholderAwareShapeableImageView img3,
      @NonNull PlaceholderAwareShapeableImageView img4, @NonNull MaterialTextView tvDescription,
      @NonNull MaterialTextView textSecond, @NonNull MaterialTextView textThird,
      @NonNull MaterialTextView textFourth) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.avatarView = avatarView;
    this.cardView = cardView;
    this.composeView = composeView;
    this.secondCardView = secondCardView;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.tvDescription = tvDescription;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are not turned into layout params. The
   * caller must give it params when adding it to a container.
   */
  @NonNull
  public static ItemListInCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListInCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because attaching inside inflate would return the
    // parent instead of the layout root that bind needs. The parent is still used to build layout
    // params. Attaching happens separately below, and when attachToParent is true the parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_list_in_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListInCollectionsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The labeled block gives every failed lookup one exit, and id still holds the id of the view
    // that was not found. Lookups run in a fixed order, so only the first missing view is
    // reported: if avatar_view and compose_view are both absent, the message names avatar_view.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.card_second;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.second_card_view;
      MaterialCardView secondCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondCardView == null) {
        break missingId;
      }

      id = R.id.image_first;
      PlaceholderAwareShapeableImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.image_second;
      PlaceholderAwareShapeableImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.image_third;
      PlaceholderAwareShapeableImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.image_fourth;
      PlaceholderAwareShapeableImageView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.text_first;
      MaterialTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.text_second;
      MaterialTextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.text_third;
      MaterialTextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      MaterialTextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a wrong root type
      // is.
      return new ItemListInCollectionsBinding((FrameLayout) rootView, contentLayout, avatarView,
          cardView, composeView, secondCardView, img1, img2, img3, img4,
          tvDescription, textSecond, textThird, textFourth);
    }
    // Turns the stored integer id into its resource name, in the form package:type/entry, so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never gets a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_exclusive_online_link layout: a LinearLayout root with a card, several images and
 * text views, and an included ad label. inflate builds the layout and passes its root to bind.
 * bind finds every child by id in a fixed order, turns the included view into an AdLabelBinding
 * along the way, and builds this object only when nothing is absent. An absent id ends binding
 * with a NullPointerException whose message gives that id's resource name.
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
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemExclusiveOnlineLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout coins;

  @NonNull
  public final LinearLayout quality2;

  /**
   * Bound to id card_view, and image below is image_link.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final ImageView coinsImage;

  @NonNull
  public final ImageView quality2Image;

  @NonNull
  public final ImageView translationImage;

  /**
   * Nested binding built from the view with id included. It is created inside bind, before this
   * object exists.
   */
  @NonNull
  public final AdLabelBinding included;

  @NonNull
  public final MaterialTextView coinsText;

  @NonNull
  public final MaterialTextView quality2Text;

  @NonNull
  public final MaterialTextView text;

  private ItemExclusiveOnlineLinkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coins, @NonNull LinearLayout quality2, @NonNull MaterialCardView card,
      @NonNull ShapeableImageView image, @NonNull ImageView coinsImage,
      @NonNull ImageView quality2Image, @NonNull ImageView translationImage,
      @NonNull AdLabelBinding included, @NonNull MaterialTextView coinsText,
      @NonNull MaterialTextView quality2Text, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.coins = coins;
    this.quality2 = quality2;
    this.card = card;
    this.image = image;
    this.coinsImage = coinsImage;
    this.quality2Image = quality2Image;
    this.translationImage = translationImage;
    this.included = included;
    this.coinsText = coinsText;
    this.quality2Text = quality2Text;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExclusiveOnlineLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExclusiveOnlineLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives this layout's root; inflating with attach
    // set would return the parent.
    View root = inflater.inflate(R.layout.item_exclusive_online_link, parent, false);
    // Requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExclusiveOnlineLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.coins;
      LinearLayout coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.quality2;
      LinearLayout quality2 = ViewBindings.findChildViewById(rootView, id);
      if (quality2 == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.image_link;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.coins_image;
      ImageView coinsImage = ViewBindings.findChildViewById(rootView, id);
      if (coinsImage == null) {
        break missingId;
      }

      id = R.id.quality2_image;
      ImageView quality2Image = ViewBindings.findChildViewById(rootView, id);
      if (quality2Image == null) {
        break missingId;
      }

      id = R.id.translation_image;
      ImageView translationImage = ViewBindings.findChildViewById(rootView, id);
      if (translationImage == null) {
        break missingId;
      }

      id = R.id.included;
      // Looked up as a plain View, and only its presence is checked here. The view is passed to
      // AdLabelBinding.bind, and the result, not the view, is stored in the included field.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // This call runs before coins_text, quality2_text and text are checked. Whatever it does
      // happens even if a later lookup fails and bind then throws.
      AdLabelBinding binding_included = AdLabelBinding.bind(included);

      id = R.id.coins_text;
      MaterialTextView coinsText = ViewBindings.findChildViewById(rootView, id);
      if (coinsText == null) {
        break missingId;
      }

      id = R.id.quality2_text;
      MaterialTextView quality2Text = ViewBindings.findChildViewById(rootView, id);
      if (quality2Text == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed, so a root of another type
      // throws ClassCastException at this point.
      return new ItemExclusiveOnlineLinkBinding((LinearLayout) rootView, coins, quality2, card,
          image, coinsImage, quality2Image, translationImage, binding_included, coinsText,
          quality2Text, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

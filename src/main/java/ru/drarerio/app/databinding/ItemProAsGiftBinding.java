/*
 * Binds the item_pro_as_gift layout, whose root is a MaterialCardView containing a close button,
 * an action button, a container and three text views. inflate builds the tree and hands it to
 * bind, which finds each child by ID and only then constructs the binding. A missing child stops
 * the remaining lookups and raises a NullPointerException naming its ID.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemProAsGiftBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Filled from the view with ID buttonClose.
   */
  @NonNull
  public final ImageButton closeButton;

  /**
   * Filled from the view with ID buttonPrimary.
   */
  @NonNull
  public final MaterialButton actionButton;

  /**
   * A child found by the ID layoutContainer, distinct from the root card, because the lookup
   * searches below the root.
   */
  @NonNull
  public final LinearLayout layoutContainer;

  /**
   * Filled from the view with ID txtTitle.
   */
  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView txtPrice;

  /**
   * Filled from the view with ID txtTertiaryText.
   */
  @NonNull
  public final MaterialTextView tvDescriptionThird;

  private ItemProAsGiftBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton closeButton, @NonNull MaterialButton actionButton,
      @NonNull LinearLayout layoutContainer, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView txtPrice, @NonNull MaterialTextView tvDescriptionThird) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.actionButton = actionButton;
    this.layoutContainer = layoutContainer;
    this.titleText = titleText;
    this.txtPrice = txtPrice;
    this.tvDescriptionThird = tvDescriptionThird;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProAsGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProAsGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. When attachToParent is true the root is added to it
    // by hand, so the parent must not be null.
    View root = inflater.inflate(R.layout.item_pro_as_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProAsGiftBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set. Order is buttonClose,
    // buttonPrimary, layoutContainer, txtTitle, txtPrice, txtTertiaryText, so if both txtPrice and
    // txtTertiaryText are missing only txtPrice is reported.
    missingId: {
      id = R.id.buttonClose;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.buttonPrimary;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.layoutContainer;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      MaterialTextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtTertiaryText;
      MaterialTextView tvDescriptionThird = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionThird == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. A root that is not a MaterialCardView fails
      // here with ClassCastException.
      return new ItemProAsGiftBinding((MaterialCardView) rootView, closeButton, actionButton,
          layoutContainer, titleText, txtPrice, tvDescriptionThird);
    }
    // Resolves the remembered ID to its full resource name, e.g. one ending in :id/buttonClose,
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

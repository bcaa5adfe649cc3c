/*
 * Binds the item_person_in_search layout, whose root is a FrameLayout holding an image and five
 * text views. inflate creates the tree and delegates to bind. bind resolves each child by ID in a
 * fixed order and constructs the binding only if all six are found; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemPersonInSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with ID avatarImage.
   */
  @NonNull
  public final ShapeableImageView ivImage;

  @NonNull
  public final MaterialTextView primaryText;

  @NonNull
  public final MaterialTextView quaternaryText;

  /**
   * Filled from the view with ID quinaryText. The field name and the layout ID differ, so search
   * the layout by ID when editing this view.
   */
  @NonNull
  public final MaterialTextView tvTitlesCount;

  /**
   * Filled from the view with ID secondaryText.
   */
  @NonNull
  public final MaterialTextView tvBirthdayAndCountry;

  @NonNull
  public final MaterialTextView tertiaryText;

  private ItemPersonInSearchBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView ivImage, @NonNull MaterialTextView primaryText,
      @NonNull MaterialTextView quaternaryText, @NonNull MaterialTextView tvTitlesCount,
      @NonNull MaterialTextView tvBirthdayAndCountry, @NonNull MaterialTextView tertiaryText) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.primaryText = primaryText;
    this.quaternaryText = quaternaryText;
    this.tvTitlesCount = tvTitlesCount;
    this.tvBirthdayAndCountry = tvBirthdayAndCountry;
    this.tertiaryText = tertiaryText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonInSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonInSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The root is attached by hand when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_person_in_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonInSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is avatarImage, primaryText, quaternaryText, quinaryText, secondaryText,
    // tertiaryText. A break leaves id at the first one not found, and that ID goes into the
    // exception below.
    missingId: {
      id = R.id.avatarImage;
      ShapeableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.primaryText;
      MaterialTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.quaternaryText;
      MaterialTextView quaternaryText = ViewBindings.findChildViewById(rootView, id);
      if (quaternaryText == null) {
        break missingId;
      }

      id = R.id.quinaryText;
      MaterialTextView tvTitlesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlesCount == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      MaterialTextView tvBirthdayAndCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayAndCountry == null) {
        break missingId;
      }

      id = R.id.tertiaryText;
      MaterialTextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. A root that is not a FrameLayout fails
      // here with ClassCastException rather than the missing-ID message.
      return new ItemPersonInSearchBinding((FrameLayout) rootView, ivImage, primaryText,
          quaternaryText, tvTitlesCount, tvBirthdayAndCountry, tertiaryText);
    }
    // Turns the remembered ID into its full resource name, e.g. one ending in :id/quinaryText, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

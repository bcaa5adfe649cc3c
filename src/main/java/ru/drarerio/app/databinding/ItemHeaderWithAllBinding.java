/*
 * Binds the item_header_with_all layout: a LinearLayout root with an image and two text views, all
 * required. bind searches for them in the order iconImage, titleText, secondText, and throws a
 * NullPointerException naming the first id not found. When all three exist, they are handed to the
 * private constructor and stay fixed in final fields.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemHeaderWithAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from id iconImage, not from an id matching the field name.
   */
  @NonNull
  public final ImageView iconArrow;

  /**
   * Filled from id titleText.
   */
  @NonNull
  public final MaterialTextView firstText;

  /**
   * Filled from id secondText; the field and id names differ.
   */
  @NonNull
  public final MaterialTextView tvItemCount;

  private ItemHeaderWithAllBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconArrow,
      @NonNull MaterialTextView firstText, @NonNull MaterialTextView tvItemCount) {
    this.rootView = rootView;
    this.iconArrow = iconArrow;
    this.firstText = firstText;
    this.tvItemCount = tvItemCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderWithAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderWithAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; if attachToParent is true, addView is called on parent, which
    // must then be non-null.
    View root = inflater.inflate(R.layout.item_header_with_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderWithAllBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.iconImage;
      ImageView iconArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconArrow == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      MaterialTextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ItemHeaderWithAllBinding((LinearLayout) rootView, iconArrow, firstText,
          tvItemCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a ConstraintLayout item holding a CoverCell, an ImageView and three MaterialTextViews for
 * title, subtitle and details. inflate builds it from R.layout.item_top_show and passes the root
 * to bind. bind finds the five children by ID in a fixed order and builds the binding only once
 * all of them are present.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemTopShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoverCell cover;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView details;

  private ItemTopShowBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell cover,
      @NonNull ImageView image, @NonNull MaterialTextView title,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView details) {
    this.rootView = rootView;
    this.cover = cover;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
    this.details = details;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_top_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopShowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131362228;
      // findChildViewById returns the view as the type of the variable it is assigned to, so a
      // view of another class under this ID throws ClassCastException.
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = 2131362610;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363188;
      // title, subtitle and details are all MaterialTextView, so their lookups differ only by ID;
      // the ID set just before each lookup decides which field the view fills.
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363189;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131363227;
      MaterialTextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      // Constructor arguments are positional and the three text views share a type, so swapping
      // any two still compiles but wires the wrong view to the field.
      return new ItemTopShowBinding((ConstraintLayout) rootView, cover, image, title, subtitle,
          details);
    }
    // Reached by any break above, with id naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

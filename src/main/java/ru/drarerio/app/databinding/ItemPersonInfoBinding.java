package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

/**
 * Binding for item_person_info: an avatar and eleven numbered text fields. Some field names differ
 * from the ids they are read from.
 */
public final class ItemPersonInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final MaterialTextView txtField1;

  @NonNull
  public final MaterialTextView txtField10;

  @NonNull
  public final MaterialTextView txtField11;

  @NonNull
  public final MaterialTextView txtField2;

  @NonNull
  public final MaterialTextView txtField3;

  @NonNull
  public final MaterialTextView txtField4;

  @NonNull
  public final MaterialTextView txtField5;

  @NonNull
  public final MaterialTextView txtField6;

  @NonNull
  public final MaterialTextView txtField7;

  @NonNull
  public final MaterialTextView txtField8;

  @NonNull
  public final MaterialTextView txtField9;

  private ItemPersonInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatarImage, @NonNull MaterialTextView txtField1,
      @NonNull MaterialTextView txtField10, @NonNull MaterialTextView txtField11,
      @NonNull MaterialTextView txtField2, @NonNull MaterialTextView txtField3,
      @NonNull MaterialTextView txtField4, @NonNull MaterialTextView txtField5,
      @NonNull MaterialTextView txtField6, @NonNull MaterialTextView txtField7,
      @NonNull MaterialTextView txtField8, @NonNull MaterialTextView txtField9) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.txtField1 = txtField1;
    this.txtField10 = txtField10;
    this.txtField11 = txtField11;
    this.txtField2 = txtField2;
    this.txtField3 = txtField3;
    this.txtField4 = txtField4;
    this.txtField5 = txtField5;
    this.txtField6 = txtField6;
    this.txtField7 = txtField7;
    this.txtField8 = txtField8;
    this.txtField9 = txtField9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand when asked, so bind always receives
    // the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_person_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field declaration order: 1, 10, 11, 2 through 8, then 9. A missing txtField2
    // is reported only when 1, 10 and 11 are all present.
    missingId: {
      id = R.id.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // txtField1 is read from the view with id primaryText, not from an id named txtField1.
      id = R.id.primaryText;
      MaterialTextView txtField1 = ViewBindings.findChildViewById(rootView, id);
      if (txtField1 == null) {
        break missingId;
      }

      id = R.id.txtField10;
      MaterialTextView txtField10 = ViewBindings.findChildViewById(rootView, id);
      if (txtField10 == null) {
        break missingId;
      }

      id = R.id.txtField11;
      MaterialTextView txtField11 = ViewBindings.findChildViewById(rootView, id);
      if (txtField11 == null) {
        break missingId;
      }

      id = R.id.txtField2;
      MaterialTextView txtField2 = ViewBindings.findChildViewById(rootView, id);
      if (txtField2 == null) {
        break missingId;
      }

      id = R.id.txtField3;
      MaterialTextView txtField3 = ViewBindings.findChildViewById(rootView, id);
      if (txtField3 == null) {
        break missingId;
      }

      id = R.id.txtField4;
      MaterialTextView txtField4 = ViewBindings.findChildViewById(rootView, id);
      if (txtField4 == null) {
        break missingId;
      }

      id = R.id.txtField5;
      MaterialTextView txtField5 = ViewBindings.findChildViewById(rootView, id);
      if (txtField5 == null) {
        break missingId;
      }

      id = R.id.txtField6;
      MaterialTextView txtField6 = ViewBindings.findChildViewById(rootView, id);
      if (txtField6 == null) {
        break missingId;
      }

      id = R.id.txtField7;
      MaterialTextView txtField7 = ViewBindings.findChildViewById(rootView, id);
      if (txtField7 == null) {
        break missingId;
      }

      id = R.id.txtField8;
      MaterialTextView txtField8 = ViewBindings.findChildViewById(rootView, id);
      if (txtField8 == null) {
        break missingId;
      }

      // txtField9 is read from the view with id quinaryText.
      id = R.id.quinaryText;
      MaterialTextView txtField9 = ViewBindings.findChildViewById(rootView, id);
      if (txtField9 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemPersonInfoBinding((LinearLayout) rootView, avatarImage, txtField1, txtField10,
          txtField11, txtField2, txtField3, txtField4, txtField5, txtField6, txtField7, txtField8,
          txtField9);
    }
    // The message names the first missing id only; other absent views stay unreported until that
    // one exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_person_info layout: a LinearLayout root holding an image and eleven text views,
 * with field names pairing a label with a value. inflate creates the tree and passes it to bind,
 * which looks up every child by ID and only then runs the private constructor. The first failed
 * lookup ends in a NullPointerException that names that ID. The layout IDs are mostly generic
 * txtFieldN names, so the mapping in bind is the only place that ties each field to its view.
 */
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

public final class ItemPersonInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView ivImage;

  /**
   * Filled from the view with ID primaryText.
   */
  @NonNull
  public final MaterialTextView tvAvatarInitials;

  /**
   * Filled from txtField10, and tvDeathday from txtField11, even though these two lookups run
   * before the name fields.
   */
  @NonNull
  public final MaterialTextView tvLabelDeathday;

  @NonNull
  public final MaterialTextView tvDeathday;

  /**
   * tvLabelName through tvLabelBirthday are filled from txtField2 to txtField8 in field order.
   */
  @NonNull
  public final MaterialTextView tvLabelName;

  @NonNull
  public final MaterialTextView tvName;

  @NonNull
  public final MaterialTextView tvLabelGender;

  @NonNull
  public final MaterialTextView tvGender;

  @NonNull
  public final MaterialTextView tvLabelCountry;

  @NonNull
  public final MaterialTextView tvCountry;

  @NonNull
  public final MaterialTextView tvLabelBirthday;

  /**
   * Filled from the view with ID quinaryText, not from a txtField ID.
   */
  @NonNull
  public final MaterialTextView tvBirthday;

  private ItemPersonInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView ivImage, @NonNull MaterialTextView tvAvatarInitials,
      @NonNull MaterialTextView tvLabelDeathday, @NonNull MaterialTextView tvDeathday,
      @NonNull MaterialTextView tvLabelName, @NonNull MaterialTextView tvName,
      @NonNull MaterialTextView tvLabelGender, @NonNull MaterialTextView tvGender,
      @NonNull MaterialTextView tvLabelCountry, @NonNull MaterialTextView tvCountry,
      @NonNull MaterialTextView tvLabelBirthday, @NonNull MaterialTextView tvBirthday) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvLabelDeathday = tvLabelDeathday;
    this.tvDeathday = tvDeathday;
    this.tvLabelName = tvLabelName;
    this.tvName = tvName;
    this.tvLabelGender = tvLabelGender;
    this.tvGender = tvGender;
    this.tvLabelCountry = tvLabelCountry;
    this.tvCountry = tvCountry;
    this.tvLabelBirthday = tvLabelBirthday;
    this.tvBirthday = tvBirthday;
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
    // The parent only shapes the layout params. attachToParent true requires a non-null parent,
    // since addView is called on it below.
    View root = inflater.inflate(R.layout.item_person_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order avatarImage, primaryText, txtField10, txtField11, txtField2 to
      // txtField8, quinaryText. If several views are missing, the exception names whichever comes
      // first in that order; for example, txtField10 is reported before txtField2.
      id = R.id.avatarImage;
      ShapeableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.primaryText;
      MaterialTextView tvAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitials == null) {
        break missingId;
      }

      id = R.id.txtField10;
      MaterialTextView tvLabelDeathday = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDeathday == null) {
        break missingId;
      }

      id = R.id.txtField11;
      MaterialTextView tvDeathday = ViewBindings.findChildViewById(rootView, id);
      if (tvDeathday == null) {
        break missingId;
      }

      id = R.id.txtField2;
      MaterialTextView tvLabelName = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelName == null) {
        break missingId;
      }

      id = R.id.txtField3;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.txtField4;
      MaterialTextView tvLabelGender = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelGender == null) {
        break missingId;
      }

      id = R.id.txtField5;
      MaterialTextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.txtField6;
      MaterialTextView tvLabelCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCountry == null) {
        break missingId;
      }

      id = R.id.txtField7;
      MaterialTextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.txtField8;
      MaterialTextView tvLabelBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelBirthday == null) {
        break missingId;
      }

      id = R.id.quinaryText;
      MaterialTextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeded. A wrong root type
      // therefore surfaces as ClassCastException, not as the missing-ID message.
      return new ItemPersonInfoBinding((LinearLayout) rootView, ivImage, tvAvatarInitials, tvLabelDeathday,
          tvDeathday, tvLabelName, tvName, tvLabelGender, tvGender, tvLabelCountry, tvCountry, tvLabelBirthday,
          tvBirthday);
    }
    // The resource name of the last attempted ID becomes the tail of the exception message, e.g.
    // one ending in :id/txtField5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

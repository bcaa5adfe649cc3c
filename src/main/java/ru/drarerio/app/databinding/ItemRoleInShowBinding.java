/*
 * Binds the item_role_in_show layout, a ConstraintLayout root, to an avatar image and three text
 * views. bind resolves roleImage, firstText, roleSecondText and secondText in that order and
 * creates the binding only when all four are present. Field names follow declaration order rather
 * than the ids.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemRoleInShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivActorAvatar;

  @NonNull
  public final MaterialTextView firstText;

  @NonNull
  public final MaterialTextView secondText;

  @NonNull
  public final MaterialTextView thirdText;

  /**
   * Only bind constructs instances, and only after all four lookups returned views.
   */
  private ItemRoleInShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivActorAvatar, @NonNull MaterialTextView firstText,
      @NonNull MaterialTextView secondText, @NonNull MaterialTextView thirdText) {
    this.rootView = rootView;
    this.ivActorAvatar = ivActorAvatar;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleInShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleInShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind. attachToParent true
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_role_in_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoleInShowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.roleImage;
      ShapeableImageView ivActorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivActorAvatar == null) {
        break missingId;
      }

      // firstText shares the id R.id.firstText with the field of the same name.
      id = R.id.firstText;
      MaterialTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // secondText is filled from R.id.roleSecondText.
      id = R.id.roleSecondText;
      MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // thirdText is filled from R.id.secondText, so a caller after the view with id secondText
      // must use the thirdText field.
      id = R.id.secondText;
      MaterialTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      return new ItemRoleInShowBinding((ConstraintLayout) rootView, ivActorAvatar, firstText, secondText,
          thirdText);
    }
    // Reports only the first absent view in lookup order, since the chain stops at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

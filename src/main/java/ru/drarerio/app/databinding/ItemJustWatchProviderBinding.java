/*
 * Binds a layout whose root is a MaterialCardView holding one required logo image. bind exposes
 * the root both through getRoot and through cardView, then looks up providerLogoImage below it. If
 * the logo is absent, bind throws a NullPointerException naming that id; otherwise it returns a
 * binding that keeps these references.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import ru.drarerio.app.R;

public final class ItemJustWatchProviderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView, not a separate child; bind passes one cast root for both.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ShapeableImageView ivLogo;

  private ItemJustWatchProviderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull ShapeableImageView ivLogo) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJustWatchProviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJustWatchProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_just_watch_provider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJustWatchProviderBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      // This cast runs before any id is assigned. A root of another type throws ClassCastException
      // here and never reaches the missing-view path.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // The only lookup, so it is the only id the error message can name.
      id = R.id.providerLogoImage;
      ShapeableImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // Both casts of rootView yield the same card view object.
      return new ItemJustWatchProviderBinding((MaterialCardView) rootView, cardView, ivLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

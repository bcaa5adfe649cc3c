/*
 * Binds the item_justwatch_footer layout: a FrameLayout root with one required image view, found
 * by id below the root. bind returns a binding holding both views, or throws a
 * NullPointerException naming the missing id, so callers never get a binding with a null field.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.drarerio.app.R;

public final class ItemJustwatchFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with id logoImage; the field and id names differ.
   */
  @NonNull
  public final ImageView ivLogoJustWatch;

  private ItemJustwatchFooterBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLogoJustWatch) {
    this.rootView = rootView;
    this.ivLogoJustWatch = ivLogoJustWatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJustwatchFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJustwatchFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params, since attaching is done by addView below, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_justwatch_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJustwatchFooterBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.logoImage;
      ImageView ivLogoJustWatch = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoJustWatch == null) {
        break missingId;
      }

      // Reached only after logoImage is found; the root must be a FrameLayout or the cast throws.
      return new ItemJustwatchFooterBinding((FrameLayout) rootView, ivLogoJustWatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the linear layout root of view_custom_social_cell and five image views found in it.
 * Callers get a binding from inflate, which creates the tree, or from bind on an existing one.
 * bind searches for the five ids in a fixed order and stops at the first one absent. Fields are
 * final, and all are public except the root, which getRoot returns.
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
import ru.drarerio.app.R;

public final class ViewCustomSocialCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView linkGoogle;

  @NonNull
  public final ImageView linkYandex;

  @NonNull
  public final ImageView linkVk;

  @NonNull
  public final ImageView linkFacebook;

  @NonNull
  public final ImageView linkX;

  private ViewCustomSocialCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView linkGoogle, @NonNull ImageView linkYandex, @NonNull ImageView linkVk, @NonNull ImageView linkFacebook, @NonNull ImageView linkX) {
    this.rootView = rootView;
    this.linkGoogle = linkGoogle;
    this.linkYandex = linkYandex;
    this.linkVk = linkVk;
    this.linkFacebook = linkFacebook;
    this.linkX = linkX;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomSocialCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomSocialCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and then added to parent only if asked; attachToParent true
    // with a null parent ends in a NullPointerException from addView.
    View root = inflater.inflate(R.layout.view_custom_social_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomSocialCellBinding bind(@NonNull View rootView) {
    int id;
    // When several ids are absent, only the first in lookup order is reported, since the block is
    // left at the first null.
    missingId: {
      id = R.id.linkGoogle;
      ImageView linkGoogle = ViewBindings.findChildViewById(rootView, id);
      if (linkGoogle == null) {
        break missingId;
      }

      id = R.id.linkYandex;
      ImageView linkYandex = ViewBindings.findChildViewById(rootView, id);
      if (linkYandex == null) {
        break missingId;
      }

      id = R.id.linkVk;
      ImageView linkVk = ViewBindings.findChildViewById(rootView, id);
      if (linkVk == null) {
        break missingId;
      }

      id = R.id.linkFacebook;
      ImageView linkFacebook = ViewBindings.findChildViewById(rootView, id);
      if (linkFacebook == null) {
        break missingId;
      }

      id = R.id.linkX;
      ImageView linkX = ViewBindings.findChildViewById(rootView, id);
      if (linkX == null) {
        break missingId;
      }

      // Construction waits until all five lookups succeed, so a binding never holds a null view.
      return new ViewCustomSocialCellBinding((LinearLayout) rootView, linkGoogle, linkYandex, linkVk, linkFacebook, linkX);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_banner_in_tv_show layout, a LinearLayout root holding an image view and a text
 * view, to typed fields. Both inflate overloads end in bind, which looks up poster_image and then
 * show_title_text and throws a NullPointerException naming the first id it cannot find.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemBannerInTvShowBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final PlaceholderAwareShapeableImageView ivBannerImage;

/**
 * Bound from id show_title_text.
 */
@NonNull
public final MaterialTextView secondText;

private ItemBannerInTvShowBinding(@NonNull LinearLayout rootView,
    @NonNull PlaceholderAwareShapeableImageView ivBannerImage,
    @NonNull MaterialTextView secondText) {
  this.rootView = rootView;
  this.ivBannerImage = ivBannerImage;
  this.secondText = secondText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemBannerInTvShowBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemBannerInTvShowBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passes false so parent only supplies LayoutParams; attaching happens below so bind gets the
  // inflated root. A true attachToParent with a null parent fails at addView.
  View root = inflater.inflate(R.layout.item_banner_in_tv_show, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemBannerInTvShowBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first required view that is missing.
  int id;
  missingId: {
    id = R.id.poster_image;
    PlaceholderAwareShapeableImageView ivBannerImage = ViewBindings.findChildViewById(rootView, id);
    if (ivBannerImage == null) {
      break missingId;
    }

    id = R.id.show_title_text;
    MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
    if (secondText == null) {
      break missingId;
    }

    // The cast requires the layout root to be a LinearLayout; any other root throws a
    // ClassCastException.
    return new ItemBannerInTvShowBinding((LinearLayout) rootView, ivBannerImage, secondText);
  }
  // Reached only by a break, with id holding the first id whose lookup returned null.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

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

/**
 * Holds the views of item_banner_in_tv_show, with a LinearLayout root and two required children.
 */
public final class ItemBannerInTvShowBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final PlaceholderAwareShapeableImageView posterImage;

@NonNull
public final MaterialTextView titleText;

private ItemBannerInTvShowBinding(@NonNull LinearLayout rootView,
    @NonNull PlaceholderAwareShapeableImageView posterImage,
    @NonNull MaterialTextView titleText) {
  this.rootView = rootView;
  this.posterImage = posterImage;
  this.titleText = titleText;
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

/**
 * A null parent with attachToParent true throws NullPointerException at addView.
 */
@NonNull
public static ItemBannerInTvShowBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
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
    PlaceholderAwareShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
    if (posterImage == null) {
      break missingId;
    }

    // The titleText field is bound to show_title_text, not title_text. Renaming that id in the
    // layout must be matched here.
    id = R.id.show_title_text;
    MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      break missingId;
    }

    return new ItemBannerInTvShowBinding((LinearLayout) rootView, posterImage, titleText);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

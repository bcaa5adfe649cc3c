/*
 * Binds the online-link card, item_online_link, to its two images and title. The root is itself
 * the card, so cvLink and the private rootView refer to the same MaterialCardView. inflate
 * produces the root and passes it to bind, which checks the three child ids in order and throws
 * naming the first one missing.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

public final class ItemOnlineLinkBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * The root view itself, not a child; no id lookup is made for it.
   */
  public final MaterialCardView cvLink;

  public final ImageView ivLogo;

  public final ImageView ivPlay;

  public final MaterialTextView tvTitle;

  private ItemOnlineLinkBinding(MaterialCardView rootView, MaterialCardView cvLink,
      ImageView ivLogo, ImageView ivPlay, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.cvLink = cvLink;
    this.ivLogo = ivLogo;
    this.ivPlay = ivPlay;
    this.tvTitle = tvTitle;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemOnlineLinkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemOnlineLinkBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true, parent must be
    // non-null for addView below.
    View root = inflater.inflate(R.layout.item_online_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemOnlineLinkBinding bind(View rootView) {
    // Cast before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException before the ids are checked.
    MaterialCardView cvLink = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The same object is passed twice, as rootView and as cvLink.
      return new ItemOnlineLinkBinding((MaterialCardView) rootView, cvLink, ivLogo, ivPlay,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a compact achievement tile for a profile feed, whose root is a MaterialCardView holding a
 * BadgeView and two ImageViews. The inflate overloads build the tree and pass its root to bind.
 * bind resolves the three children in order and either returns them with the cast root or throws
 * for the first missing id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.BadgeView;

public final class ItemAchievementInProfileFeedBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final BadgeView badgeNew;

  public final ImageView ivAchievement;

  public final ImageView secondImageView;

  private ItemAchievementInProfileFeedBinding(MaterialCardView rootView, BadgeView badgeNew,
      ImageView ivAchievement, ImageView secondImageView) {
    this.rootView = rootView;
    this.badgeNew = badgeNew;
    this.ivAchievement = ivAchievement;
    this.secondImageView = secondImageView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so nothing is attached and no parent layout params apply.
   */
  public static ItemAchievementInProfileFeedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemAchievementInProfileFeedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets it supply layout params; addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558553, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAchievementInProfileFeedBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // badgeNew comes from R.id.badgeView, and ivAchievement from R.id.firstImageView.
      id = R.id.badgeView;
      BadgeView badgeNew = ViewBindings.findChildViewById(rootView, id);
      if (badgeNew == null) {
        break missingId;
      }

      id = R.id.firstImageView;
      ImageView ivAchievement = ViewBindings.findChildViewById(rootView, id);
      if (ivAchievement == null) {
        break missingId;
      }

      id = R.id.secondImageView;
      ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; a root that is not a MaterialCardView throws
      // ClassCastException.
      return new ItemAchievementInProfileFeedBinding((MaterialCardView) rootView, badgeNew,
          ivAchievement, secondImageView);
    }
    // Reports the resource name of the first id that failed, because later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

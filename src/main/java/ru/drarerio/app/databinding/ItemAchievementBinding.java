/*
 * Binds an achievement list item whose root is a LinearLayout holding a BadgeView, two ImageViews,
 * a FrameLayout and three MaterialTextViews. Both inflate overloads build the tree and pass its
 * root to bind. bind resolves the seven children in a fixed order and throws on the first one
 * missing. Several fields are filled from ids with different names, so the field name is not a
 * reliable guide to the id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.BadgeView;

public final class ItemAchievementBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Filled from R.id.badgeView.
   */
  public final BadgeView badgeNew;

  public final ImageView ivAchievement;

  public final ImageView ivAchievementCover;

  public final FrameLayout frameLayout;

  public final MaterialTextView firstTextView;

  public final MaterialTextView tvAchievementDescription;

  public final MaterialTextView thirdTextView;

  private ItemAchievementBinding(LinearLayout rootView, BadgeView badgeNew, ImageView ivAchievement,
      ImageView ivAchievementCover, FrameLayout frameLayout, MaterialTextView firstTextView,
      MaterialTextView tvAchievementDescription, MaterialTextView thirdTextView) {
    this.rootView = rootView;
    this.badgeNew = badgeNew;
    this.ivAchievement = ivAchievement;
    this.ivAchievementCover = ivAchievementCover;
    this.frameLayout = frameLayout;
    this.firstTextView = firstTextView;
    this.tvAchievementDescription = tvAchievementDescription;
    this.thirdTextView = thirdTextView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root carries no parent-derived layout params.
   */
  public static ItemAchievementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemAchievementBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so it can supply layout params; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558552, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAchievementBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.badgeView;
      BadgeView badgeNew = ViewBindings.findChildViewById(rootView, id);
      if (badgeNew == null) {
        break missingId;
      }

      // ivAchievement comes from R.id.firstImageView, and ivAchievementCover below comes from
      // R.id.secondImageView.
      id = R.id.firstImageView;
      ImageView ivAchievement = ViewBindings.findChildViewById(rootView, id);
      if (ivAchievement == null) {
        break missingId;
      }

      id = R.id.secondImageView;
      ImageView ivAchievementCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAchievementCover == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      // tvAchievementDescription is filled from R.id.secondTextView.
      id = R.id.secondTextView;
      MaterialTextView tvAchievementDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievementDescription == null) {
        break missingId;
      }

      id = R.id.thirdTextView;
      MaterialTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // The cast happens only after all seven lookups succeed; a root of another type throws
      // ClassCastException here.
      return new ItemAchievementBinding((LinearLayout) rootView, badgeNew, ivAchievement,
          ivAchievementCover, frameLayout, firstTextView, tvAchievementDescription, thirdTextView);
    }
    // The message uses the last id assigned; for example, a missing frameLayout is reported after
    // the three earlier checks pass.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

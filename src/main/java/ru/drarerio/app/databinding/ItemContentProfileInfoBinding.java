/*
 * Binds a profile-info item whose root is a LinearLayout to typed references for its header
 * layout, inner layout, rating view and text views. The inflate overloads create the tree and
 * delegate to bind. Bind requires all eight child views to exist before the private constructor
 * runs. Callers then read the public final fields directly.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.RatingView;

public final class ItemContentProfileInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView tvDrarerioRating;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  /**
   * Private; bind is the only caller and has already verified each argument is present.
   */
  private ItemContentProfileInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout headerLayout, @NonNull LinearLayout infoLayout,
      @NonNull RatingView ratingView, @NonNull MaterialTextView titleText,
      @NonNull TextView labelOne, @NonNull TextView tvDrarerioRating, @NonNull TextView labelThree,
      @NonNull TextView labelFour) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.infoLayout = infoLayout;
    this.ratingView = ratingView;
    this.titleText = titleText;
    this.labelOne = labelOne;
    this.tvDrarerioRating = tvDrarerioRating;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToRoot argument is always false so the returned View is the inflated root itself;
    // the optional parent contributes only layout params.
    View root = inflater.inflate(2131558571, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentProfileInfoBinding bind(@NonNull View rootView) {
    int id;
    // The first child that cannot be found breaks out here, and id then names it in the error
    // below; later lookups are skipped.
    missingId: {
      id = 2131362180;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131362518;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131362838;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = 2131363124;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363141;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131363145;
      TextView tvDrarerioRating = ViewBindings.findChildViewById(rootView, id);
      if (tvDrarerioRating == null) {
        break missingId;
      }

      id = 2131363155;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = 2131363156;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens after every lookup, so a root of another class
      // throws ClassCastException only once all children are found.
      return new ItemContentProfileInfoBinding((LinearLayout) rootView, headerLayout, infoLayout,
          ratingView, titleText, labelOne, tvDrarerioRating, labelThree, labelFour);
    }
    // Reached only by a break; the failed integer ID is turned into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the launch screen's views so callers need no lookups of their own. Either
 * inflate method builds the view tree and passes its root to bind, and bind can also be called on
 * a tree that is already inflated. bind looks up twenty-one required views under the root in a
 * fixed order and builds the object only when every one is present. If any is missing it throws,
 * naming the first one it could not find. Once built, every field refers to the root or to a view
 * under it, and being final, none is ever reassigned.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.iwgang.countdownview.CountdownView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentLaunchBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; the public container field holds this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: the constructor fills it from the root, so it is the very instance
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView posterImage;

  /**
   * Declared as a plain View, so the layout may use any view class here, and callers get only View
   * methods unless they cast.
   */
  @NonNull
  public final View showfallBack;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView descriptionText;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final LottieAnimationView lottieGiftBox;

  @NonNull
  public final LottieAnimationView lottieFireworks;

  @NonNull
  public final View snowfallFront;

  @NonNull
  public final MaterialTextView tvHappyNewYear;

  @NonNull
  public final LinearLayout containerCounter;

  @NonNull
  public final CountdownView countdownView;

  @NonNull
  public final MaterialCardView cvCoupon;

  @NonNull
  public final LinearLayout containerCouponContent;

  @NonNull
  public final MaterialTextView tvCouponMessage;

  @NonNull
  public final MaterialButton btnActivateCoupon;

  @NonNull
  public final CircularProgressIndicator pbActivateCoupon;

  /**
   * A ConstraintLayout Group: changing its visibility changes that of the views it references,
   * which lets a whole set be shown or hidden in one call.
   */
  @NonNull
  public final Group groupDefault;

  @NonNull
  public final Group groupNewYear;

  /**
   * Private, so bind is the only caller, and it passes a non-null view for every parameter; the
   * root comes first and fills both rootView and container.
   */
  private FragmentLaunchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage, @NonNull ImageView posterImage, @NonNull View showfallBack, @NonNull ImageView logoImage, @NonNull MaterialTextView tvTitle, @NonNull View divider, @NonNull MaterialTextView descriptionText, @NonNull ImageView ivPlayPause, @NonNull LottieAnimationView lottieGiftBox, @NonNull LottieAnimationView lottieFireworks, @NonNull View snowfallFront, @NonNull MaterialTextView tvHappyNewYear, @NonNull LinearLayout containerCounter, @NonNull CountdownView countdownView, @NonNull MaterialCardView cvCoupon, @NonNull LinearLayout containerCouponContent, @NonNull MaterialTextView tvCouponMessage, @NonNull MaterialButton btnActivateCoupon, @NonNull CircularProgressIndicator pbActivateCoupon, @NonNull Group groupDefault, @NonNull Group groupNewYear) {
    this.rootView = rootView;
    this.container = rootView;
    this.backgroundImage = backgroundImage;
    this.posterImage = posterImage;
    this.showfallBack = showfallBack;
    this.logoImage = logoImage;
    this.tvTitle = tvTitle;
    this.divider = divider;
    this.descriptionText = descriptionText;
    this.ivPlayPause = ivPlayPause;
    this.lottieGiftBox = lottieGiftBox;
    this.lottieFireworks = lottieFireworks;
    this.snowfallFront = snowfallFront;
    this.tvHappyNewYear = tvHappyNewYear;
    this.containerCounter = containerCounter;
    this.countdownView = countdownView;
    this.cvCoupon = cvCoupon;
    this.containerCouponContent = containerCouponContent;
    this.tvCouponMessage = tvCouponMessage;
    this.btnActivateCoupon = btnActivateCoupon;
    this.pbActivateCoupon = pbActivateCoupon;
    this.groupDefault = groupDefault;
    this.groupNewYear = groupNewYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the inflater cannot build layout parameters for the
    // root and the root's layout attributes from the file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater uses parent only to build the root's
    // layout parameters and returns the layout root itself rather than parent; bind needs that
    // root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_launch, parent, false);
    // Passing true with a null parent makes parent.addView throw NullPointerException, so
    // attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaunchBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it still holds the id of the view that was not
    // found.
    int id;
    // Labeled block: a failed lookup breaks out to the error path after it, and the success path
    // leaves only through the return inside it.
    missingId: {
      id = R.id.backgroundImage;
      // findChildViewById searches the views under rootView and returns null when none has the id,
      // so each result is checked before the next lookup. Lookups follow field order; changing
      // that order only changes which view is reported when several are missing.
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.posterImage;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.showfallBack;
      View showfallBack = ViewBindings.findChildViewById(rootView, id);
      if (showfallBack == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.lottieGiftBox;
      LottieAnimationView lottieGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (lottieGiftBox == null) {
        break missingId;
      }

      id = R.id.lottieFireworks;
      LottieAnimationView lottieFireworks = ViewBindings.findChildViewById(rootView, id);
      if (lottieFireworks == null) {
        break missingId;
      }

      id = R.id.snowfallFront;
      View snowfallFront = ViewBindings.findChildViewById(rootView, id);
      if (snowfallFront == null) {
        break missingId;
      }

      id = R.id.tvHappyNewYear;
      MaterialTextView tvHappyNewYear = ViewBindings.findChildViewById(rootView, id);
      if (tvHappyNewYear == null) {
        break missingId;
      }

      id = R.id.containerCounter;
      LinearLayout containerCounter = ViewBindings.findChildViewById(rootView, id);
      if (containerCounter == null) {
        break missingId;
      }

      id = R.id.countdownView;
      CountdownView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.cvCoupon;
      MaterialCardView cvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (cvCoupon == null) {
        break missingId;
      }

      id = R.id.containerCouponContent;
      LinearLayout containerCouponContent = ViewBindings.findChildViewById(rootView, id);
      if (containerCouponContent == null) {
        break missingId;
      }

      id = R.id.tvCouponMessage;
      MaterialTextView tvCouponMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponMessage == null) {
        break missingId;
      }

      id = R.id.btnActivateCoupon;
      MaterialButton btnActivateCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnActivateCoupon == null) {
        break missingId;
      }

      id = R.id.pbActivateCoupon;
      CircularProgressIndicator pbActivateCoupon = ViewBindings.findChildViewById(rootView, id);
      if (pbActivateCoupon == null) {
        break missingId;
      }

      id = R.id.groupDefault;
      Group groupDefault = ViewBindings.findChildViewById(rootView, id);
      if (groupDefault == null) {
        break missingId;
      }

      id = R.id.groupNewYear;
      Group groupNewYear = ViewBindings.findChildViewById(rootView, id);
      if (groupNewYear == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, for example when bind is given a tree of another type
      // whose children share these ids.
      return new FragmentLaunchBinding((ConstraintLayout) rootView, backgroundImage, posterImage, showfallBack, logoImage, tvTitle, divider, descriptionText, ivPlayPause, lottieGiftBox, lottieFireworks, snowfallFront, tvHappyNewYear, containerCounter, countdownView, cvCoupon, containerCouponContent, tvCouponMessage, btnActivateCoupon, pbActivateCoupon, groupDefault, groupNewYear);
    }
    // Turns the saved id into its package:type/entry resource name for the message. For example,
    // if posterImage is absent, the block breaks at the second lookup and the message names
    // posterImage's resource instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so a layout that lost or renamed any of these views breaks here rather
    // than later, when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_story_items layout so callers can reach them
 * without repeated lookups. Callers use one of the two inflate overloads, which inflate the layout
 * and hand the new tree to bind, or they call bind directly on a tree inflated elsewhere. bind
 * finds each required child by id in a fixed order. It builds the binding only if all are present,
 * and otherwise throws naming the first missing id. The root ConstraintLayout is held twice: as
 * the private root returned by getRoot and as the public constraintLayout field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.SegmentedProgressView;

public final class FragmentFenriViaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton button;

  /**
   * Same object as the root: bind casts rootView itself instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final SegmentedProgressView segmentedProgress;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which passes no null argument.
   */
  private FragmentFenriViaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull MaterialButton button,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout linearLayout,
      @NonNull CircularProgressIndicator progressIndicator,
      @NonNull SegmentedProgressView segmentedProgress, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.button = button;
    this.constraintLayout = constraintLayout;
    this.linearLayout = linearLayout;
    this.progressIndicator = progressIndicator;
    this.segmentedProgress = segmentedProgress;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFenriViaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFenriViaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater returns the parent, not the new
    // root, when attaching, and bind needs the root. When attachToParent is true, parent must be
    // non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_story_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFenriViaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so after a break id holds exactly the failing view's
    // id. For example, if the button lookup returns null, id is 2131362022 and the message names
    // that resource.
    missingId: {
      id = 2131361979;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362022;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // A plain cast with no lookup: a root that is not a ConstraintLayout throws
      // ClassCastException here, not the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = 2131362171;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362797;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131362964;
      SegmentedProgressView segmentedProgress = ViewBindings.findChildViewById(rootView, id);
      if (segmentedProgress == null) {
        break missingId;
      }

      id = 2131363293;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentFenriViaBinding((ConstraintLayout) rootView, imageView, button,
          constraintLayout, linearLayout, progressIndicator, segmentedProgress, viewPager);
    }
    // Turns the numeric id into its resource name so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

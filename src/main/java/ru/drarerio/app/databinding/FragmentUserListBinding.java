package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

/**
 * Holds the 21 child views of fragment_user_list plus the MotionLayout root. bind must resolve all
 * of them, so every field is non-null afterwards.
 */
public final class FragmentUserListBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final FrameLayout topContainer;

  /**
   * The same object as the root, exposed under its own name.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final PlaceholderAwareShapeableImageView shapeableImage;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView countText;

  @NonNull
  public final MaterialTextView statusText;

  @NonNull
  public final MaterialTextView footerText;

  /**
   * The androidx.viewpager ViewPager, not ViewPager2. The same id is bound as ViewPager2 in
   * fragment_story_items and fragment_welcome, so the type depends on which layout is bound.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Typed as plain View, so a view of any class under this id is accepted.
   */
  @NonNull
  public final View divider;

  private FragmentUserListBinding(@NonNull MotionLayout rootView, @NonNull LinearLayout header,
      @NonNull AvatarView avatar, @NonNull MaterialButton button,
      @NonNull ComposeView composeView, @NonNull LinearLayout actionsLayout,
      @NonNull FrameLayout topContainer, @NonNull MotionLayout motionLayout,
      @NonNull LinearLayout bottomLayout, @NonNull NestedScrollView scrollView,
      @NonNull FrameLayout contentContainer,
      @NonNull PlaceholderAwareShapeableImageView shapeableImage,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull MaterialTextView countText,
      @NonNull MaterialTextView statusText, @NonNull MaterialTextView footerText,
      @NonNull ViewPager viewPager, @NonNull View divider) {
    this.rootView = rootView;
    this.header = header;
    this.avatar = avatar;
    this.button = button;
    this.composeView = composeView;
    this.actionsLayout = actionsLayout;
    this.topContainer = topContainer;
    this.motionLayout = motionLayout;
    this.bottomLayout = bottomLayout;
    this.scrollView = scrollView;
    this.contentContainer = contentContainer;
    this.shapeableImage = shapeableImage;
    this.progressIndicator = progressIndicator;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.statusText = statusText;
    this.footerText = footerText;
    this.viewPager = viewPager;
    this.divider = divider;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent without being attached, then is attached below
    // only if asked.
    View root = inflater.inflate(R.layout.fragment_user_list, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in this order, and the first missing view ends the block. Adding a required view
    // here makes bind fail on any layout variant that lacks it.
    missingId: {
      id = 2131361901;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = 2131361902;
      // The result is cast to the assigned type. A view of another class under this id throws
      // ClassCastException, not the missing-view error.
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131361953;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362125;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = 2131362142;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = 2131362159;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so the root is bound by cast. A
      // non-MotionLayout root throws ClassCastException here, after earlier lookups have already
      // passed.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = 2131362172;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131362191;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362210;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = 2131362597;
      PlaceholderAwareShapeableImageView shapeableImage = ViewBindings.findChildViewById(rootView, id);
      if (shapeableImage == null) {
        break missingId;
      }

      id = 2131362797;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131362978;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131363019;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131363094;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363106;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363152;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131363179;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131363293;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = 2131363297;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new FragmentUserListBinding((MotionLayout) rootView, header, avatar, button,
          composeView, actionsLayout, topContainer, motionLayout, bottomLayout, scrollView,
          contentContainer, shapeableImage, progressIndicator, tabLayout, toolbar, titleText,
          subtitleText, countText, statusText, footerText, viewPager, divider);
    }
    // Resolves the id of the first missing view to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_user_list layout, whose root is a MotionLayout, to twenty-one typed views.
 * These include linear and frame containers, text and image views, a button, tabs, a ViewPager, a
 * Compose host and a progress indicator. Either inflate overload creates the tree detached and
 * passes it to bind, and bind can also be called on a tree inflated elsewhere. bind checks twenty
 * children by id in a fixed order, reuses the root for motionLayout, and throws naming the first
 * absent id. A returned binding therefore always has every field set.
 */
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

public final class FragmentUserListBinding implements ViewBinding {
  /**
   * Same object as the public motionLayout field.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final LinearLayout containerAuthor;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final MaterialButton btnRetry;

  /**
   * Hosts Jetpack Compose UI inside this view-based layout.
   */
  @NonNull
  public final ComposeView composeEmotions;

  @NonNull
  public final LinearLayout containerTabLayout;

  @NonNull
  public final FrameLayout containerCustomList;

  /**
   * Not looked up: bind assigns the root itself, so this equals getRoot.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final LinearLayout containerNotContent;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout containerErrorOrEmpty;

  @NonNull
  public final PlaceholderAwareShapeableImageView shapeableImage;

  /**
   * Bound to the same id value, 2131362797, as the progress indicator in FragmentFenriViaBinding.
   */
  @NonNull
  public final CircularProgressIndicator loadingView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final MaterialTextView tvDescription;

  @NonNull
  public final MaterialTextView tvLogin;

  @NonNull
  public final MaterialTextView tvError;

  @NonNull
  public final MaterialTextView tvFailure;

  /**
   * The androidx ViewPager, not the ViewPager2 used by the other pager bindings in this package.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Typed as plain View, so any view class at this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Private: only bind creates instances, after checking each child. Parameters follow the order
   * of the field declarations.
   */
  private FragmentUserListBinding(@NonNull MotionLayout rootView, @NonNull LinearLayout containerAuthor,
      @NonNull AvatarView avatarView, @NonNull MaterialButton btnRetry,
      @NonNull ComposeView composeEmotions, @NonNull LinearLayout containerTabLayout,
      @NonNull FrameLayout containerCustomList, @NonNull MotionLayout motionLayout,
      @NonNull LinearLayout containerNotContent, @NonNull NestedScrollView scrollView,
      @NonNull FrameLayout containerErrorOrEmpty,
      @NonNull PlaceholderAwareShapeableImageView shapeableImage,
      @NonNull CircularProgressIndicator loadingView, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView tvTitle,
      @NonNull MaterialTextView tvDescription, @NonNull MaterialTextView tvLogin,
      @NonNull MaterialTextView tvError, @NonNull MaterialTextView tvFailure,
      @NonNull ViewPager viewPager, @NonNull View divider) {
    this.rootView = rootView;
    this.containerAuthor = containerAuthor;
    this.avatarView = avatarView;
    this.btnRetry = btnRetry;
    this.composeEmotions = composeEmotions;
    this.containerTabLayout = containerTabLayout;
    this.containerCustomList = containerCustomList;
    this.motionLayout = motionLayout;
    this.containerNotContent = containerNotContent;
    this.scrollView = scrollView;
    this.containerErrorOrEmpty = containerErrorOrEmpty;
    this.shapeableImage = shapeableImage;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
    this.tvLogin = tvLogin;
    this.tvError = tvError;
    this.tvFailure = tvFailure;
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
    // attachToRoot is false so bind receives the inflated root. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The first failure stops the rest. If containerNotContent is absent, id is 2131362172 at the
    // break and the scroll view and every later view are never searched.
    missingId: {
      id = 2131361901;
      LinearLayout containerAuthor = ViewBindings.findChildViewById(rootView, id);
      if (containerAuthor == null) {
        break missingId;
      }

      id = 2131361902;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = 2131361953;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = 2131362125;
      ComposeView composeEmotions = ViewBindings.findChildViewById(rootView, id);
      if (composeEmotions == null) {
        break missingId;
      }

      id = 2131362142;
      LinearLayout containerTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerTabLayout == null) {
        break missingId;
      }

      id = 2131362159;
      FrameLayout containerCustomList = ViewBindings.findChildViewById(rootView, id);
      if (containerCustomList == null) {
        break missingId;
      }

      // The root is cast partway through, after six successful lookups. A root that is not a
      // MotionLayout throws ClassCastException here instead of the missing-view error.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = 2131362172;
      LinearLayout containerNotContent = ViewBindings.findChildViewById(rootView, id);
      if (containerNotContent == null) {
        break missingId;
      }

      id = 2131362191;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362210;
      FrameLayout containerErrorOrEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerErrorOrEmpty == null) {
        break missingId;
      }

      id = 2131362597;
      PlaceholderAwareShapeableImageView shapeableImage = ViewBindings.findChildViewById(rootView, id);
      if (shapeableImage == null) {
        break missingId;
      }

      id = 2131362797;
      CircularProgressIndicator loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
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
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = 2131363106;
      MaterialTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = 2131363152;
      MaterialTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = 2131363179;
      MaterialTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView tvFailure = ViewBindings.findChildViewById(rootView, id);
      if (tvFailure == null) {
        break missingId;
      }

      // The id 2131363293 also backs the ViewPager2 fields in FragmentFenriViaBinding and
      // FragmentWelcomeBinding. Here the view behind it must be a ViewPager, or the assignment
      // throws ClassCastException.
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

      // Argument order must match the constructor exactly. Neighbours such as the five
      // MaterialTextView parameters share a type, so a swap would still compile and bind the wrong
      // views.
      return new FragmentUserListBinding((MotionLayout) rootView, containerAuthor, avatarView, btnRetry,
          composeEmotions, containerTabLayout, containerCustomList, motionLayout, containerNotContent, scrollView,
          containerErrorOrEmpty, shapeableImage, loadingView, tabLayout, toolbar, tvTitle,
          tvDescription, tvLogin, tvError, tvFailure, viewPager, divider);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

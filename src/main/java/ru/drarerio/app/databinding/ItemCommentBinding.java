package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.YouTubeVideoPreview;
import ru.drarerio.app.ui.custom.views.VerticalEdgeView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

/**
 * Typed handles to the views of R.layout.item_comment. Every field is non-null: bind throws
 * instead of building an instance when any listed id is absent, so callers need no null checks.
 */
public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView bgAccent;

  @NonNull
  public final ImageView bgMain;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ImageView commentBgAccent;

  @NonNull
  public final ImageView commentBgMain;

  @NonNull
  public final ViewCommentImageBinding commentImage;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final VerticalEdgeView edgeLeft;

  @NonNull
  public final VerticalEdgeView edgeRight;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelines;

  @NonNull
  public final Guideline guidelines1;

  @NonNull
  public final Guideline guidelines2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final ComposeView progress;

  @NonNull
  public final MaterialTextView ratingDelta;

  @NonNull
  public final MaterialTextView ratingText;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final MaterialTextView textAnother;

  @NonNull
  public final YouTubeVideoPreview video;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private ItemCommentBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull Barrier barrier, @NonNull ImageView bgAccent, @NonNull ImageView bgMain,
      @NonNull MaterialButton button, @NonNull ImageView commentBgAccent,
      @NonNull ImageView commentBgMain, @NonNull ViewCommentImageBinding commentImage,
      @NonNull FrameLayout container, @NonNull VerticalEdgeView edgeLeft,
      @NonNull VerticalEdgeView edgeRight, @NonNull Guideline guidelineTop,
      @NonNull Guideline guidelines, @NonNull Guideline guidelines1, @NonNull Guideline guidelines2,
      @NonNull ImageView icon, @NonNull MaterialTextView name, @NonNull ComposeView progress,
      @NonNull MaterialTextView ratingDelta, @NonNull MaterialTextView ratingText,
      @NonNull MaterialTextView text, @NonNull MaterialTextView textAnother,
      @NonNull YouTubeVideoPreview video) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.barrier = barrier;
    this.bgAccent = bgAccent;
    this.bgMain = bgMain;
    this.button = button;
    this.commentBgAccent = commentBgAccent;
    this.commentBgMain = commentBgMain;
    this.commentImage = commentImage;
    this.container = container;
    this.edgeLeft = edgeLeft;
    this.edgeRight = edgeRight;
    this.guidelineTop = guidelineTop;
    this.guidelines = guidelines;
    this.guidelines1 = guidelines1;
    this.guidelines2 = guidelines2;
    this.icon = icon;
    this.name = name;
    this.progress = progress;
    this.ratingDelta = ratingDelta;
    this.ratingText = ratingText;
    this.text = text;
    this.textAnother = textAnother;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container. Use the
    // three-argument form when those params matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater builds layout params from it,
    // while attaching is left to the caller's flag. When attachToParent is true, parent must not
    // be null or addView throws.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Lookups run in this order and stop at the first absent id, so the exception names only that
    // one even if several are missing.
    missingId: {
      id = R.id.avatar;
      // Searches the children of rootView, so the root's own id never satisfies a lookup.
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bg_accent;
      ImageView bgAccent = ViewBindings.findChildViewById(rootView, id);
      if (bgAccent == null) {
        break missingId;
      }

      id = R.id.bg_main;
      ImageView bgMain = ViewBindings.findChildViewById(rootView, id);
      if (bgMain == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.comment_bg_accent;
      ImageView commentBgAccent = ViewBindings.findChildViewById(rootView, id);
      if (commentBgAccent == null) {
        break missingId;
      }

      id = R.id.comment_bg_main;
      ImageView commentBgMain = ViewBindings.findChildViewById(rootView, id);
      if (commentBgMain == null) {
        break missingId;
      }

      id = R.id.comment_image;
      View commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }
      // The found view is the root of the included layout and is bound separately. An id missing
      // inside it throws from ViewCommentImageBinding, naming that layout's id.
      ViewCommentImageBinding binding_commentImage = ViewCommentImageBinding.bind(commentImage);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.edge_left;
      VerticalEdgeView edgeLeft = ViewBindings.findChildViewById(rootView, id);
      if (edgeLeft == null) {
        break missingId;
      }

      id = R.id.edge_right;
      VerticalEdgeView edgeRight = ViewBindings.findChildViewById(rootView, id);
      if (edgeRight == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.guidelines;
      Guideline guidelines = ViewBindings.findChildViewById(rootView, id);
      if (guidelines == null) {
        break missingId;
      }

      id = R.id.guidelines1;
      Guideline guidelines1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelines1 == null) {
        break missingId;
      }

      id = R.id.guidelines2;
      Guideline guidelines2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelines2 == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ComposeView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rating_delta;
      MaterialTextView ratingDelta = ViewBindings.findChildViewById(rootView, id);
      if (ratingDelta == null) {
        break missingId;
      }

      // The field is called ratingText but is bound to id title. Renaming in XML must follow the
      // id, not the field name.
      id = R.id.title;
      MaterialTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_another;
      MaterialTextView textAnother = ViewBindings.findChildViewById(rootView, id);
      if (textAnother == null) {
        break missingId;
      }

      id = R.id.video;
      YouTubeVideoPreview video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The cast requires rootView to be the ConstraintLayout root of item_comment. Any other root
      // type throws ClassCastException here, and only after every child lookup has succeeded.
      return new ItemCommentBinding((ConstraintLayout) rootView, avatar, barrier, bgAccent, bgMain,
          button, commentBgAccent, commentBgMain, binding_commentImage, container, edgeLeft,
          edgeRight, guidelineTop, guidelines, guidelines1, guidelines2, icon, name, progress,
          ratingDelta, ratingText, text, textAnother, video);
    }
    // Reached only through a break above, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

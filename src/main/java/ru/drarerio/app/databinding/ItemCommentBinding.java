/*
 * Holds direct references to the twenty-three child views of the item_comment layout, so callers
 * can reach them without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.item_comment and hands its root to bind. bind finds each child by id in a fixed order,
 * wraps the comment_image child in its own ViewCommentImageBinding, and only then calls the
 * private constructor. bind fails fast: the first id it cannot find is turned into a resource name
 * and thrown as a NullPointerException, so a returned binding never carries a null field. getRoot
 * returns the same root that bind received, cast to ConstraintLayout.
 */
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

public final class ItemCommentBinding implements ViewBinding {
  /**
   * The layout's root view, kept private and exposed only through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avAvatar;

  @NonNull
  public final Barrier barrier;

  /**
   * Filled from the view with R.id.bg_accent, and cbVoteDown from R.id.bg_main; bind keeps these
   * pairings, so renaming an id in the layout means changing the matching lookup in bind too.
   */
  @NonNull
  public final ImageView cbVoteUp;

  @NonNull
  public final ImageView cbVoteDown;

  @NonNull
  public final MaterialButton btnTranslate;

  /**
   * Filled from R.id.comment_bg_accent, and firstImage from R.id.comment_bg_main.
   */
  @NonNull
  public final ImageView btnReply;

  @NonNull
  public final ImageView firstImage;

  /**
   * A nested binding rather than a view, built by passing the R.id.comment_image child to
   * ViewCommentImageBinding.bind; that child is reached only through this binding.
   */
  @NonNull
  public final ViewCommentImageBinding containerImage;

  @NonNull
  public final FrameLayout containerMessage;

  @NonNull
  public final VerticalEdgeView edgeLevel0;

  @NonNull
  public final VerticalEdgeView edgeLevel1;

  /**
   * The guidelines and the barrier only shape the layout, but bind still requires each of them, so
   * removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelines;

  @NonNull
  public final Guideline guidelines1;

  @NonNull
  public final Guideline guidelines2;

  @NonNull
  public final ImageView ivBadgeVerifiedAccount;

  @NonNull
  public final MaterialTextView tvLogin;

  /**
   * Found under R.id.progress; as a ComposeView it displays composable content set on it rather
   * than text.
   */
  @NonNull
  public final ComposeView tvComposeMessage;

  /**
   * dateText comes from R.id.rating_delta and tvRating from R.id.title.
   */
  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView tvRating;

  @NonNull
  public final MaterialTextView tvMessage;

  @NonNull
  public final MaterialTextView tvBadComment;

  @NonNull
  public final YouTubeVideoPreview videoPreview;

  private ItemCommentBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avAvatar,
      @NonNull Barrier barrier, @NonNull ImageView cbVoteUp, @NonNull ImageView cbVoteDown,
      @NonNull MaterialButton btnTranslate, @NonNull ImageView btnReply,
      @NonNull ImageView firstImage, @NonNull ViewCommentImageBinding containerImage,
      @NonNull FrameLayout containerMessage, @NonNull VerticalEdgeView edgeLevel0,
      @NonNull VerticalEdgeView edgeLevel1, @NonNull Guideline guidelineTop,
      @NonNull Guideline guidelines, @NonNull Guideline guidelines1, @NonNull Guideline guidelines2,
      @NonNull ImageView ivBadgeVerifiedAccount, @NonNull MaterialTextView tvLogin, @NonNull ComposeView tvComposeMessage,
      @NonNull MaterialTextView dateText, @NonNull MaterialTextView tvRating,
      @NonNull MaterialTextView tvMessage, @NonNull MaterialTextView tvBadComment,
      @NonNull YouTubeVideoPreview videoPreview) {
    this.rootView = rootView;
    this.avAvatar = avAvatar;
    this.barrier = barrier;
    this.cbVoteUp = cbVoteUp;
    this.cbVoteDown = cbVoteDown;
    this.btnTranslate = btnTranslate;
    this.btnReply = btnReply;
    this.firstImage = firstImage;
    this.containerImage = containerImage;
    this.containerMessage = containerMessage;
    this.edgeLevel0 = edgeLevel0;
    this.edgeLevel1 = edgeLevel1;
    this.guidelineTop = guidelineTop;
    this.guidelines = guidelines;
    this.guidelines1 = guidelines1;
    this.guidelines2 = guidelines2;
    this.ivBadgeVerifiedAccount = ivBadgeVerifiedAccount;
    this.tvLogin = tvLogin;
    this.tvComposeMessage = tvComposeMessage;
    this.dateText = dateText;
    this.tvRating = tvRating;
    this.tvMessage = tvMessage;
    this.tvBadComment = tvBadComment;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout attributes on the root, such as its width and height,
   * are not turned into LayoutParams.
   */
  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, so the call
    // returns the layout root rather than parent, while parent is still used to build LayoutParams
    // from the root's attributes. Passing attachToParent true with a null parent reaches addView
    // on null and throws.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      // addView keeps the LayoutParams that inflate already set on the root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry all twenty-three ids;
   * findChildViewById searches only below rootView, so an id set on rootView itself is not found.
   */
  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The labeled block turns every failed lookup into one jump to the error path below, and
    // reaching its end means all lookups succeeded. Lookups run in declaration order, so when
    // several views are missing only the first one checked is named. For example, if both
    // R.id.button and R.id.video are absent, the message names button.
    missingId: {
      id = R.id.avatar;
      AvatarView avAvatar = ViewBindings.findChildViewById(rootView, id);
      if (avAvatar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bg_accent;
      ImageView cbVoteUp = ViewBindings.findChildViewById(rootView, id);
      if (cbVoteUp == null) {
        break missingId;
      }

      id = R.id.bg_main;
      ImageView cbVoteDown = ViewBindings.findChildViewById(rootView, id);
      if (cbVoteDown == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton btnTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslate == null) {
        break missingId;
      }

      id = R.id.comment_bg_accent;
      ImageView btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.comment_bg_main;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.comment_image;
      View containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }
      // The nested bind runs here, between comment_image and container; if it throws, that
      // exception leaves this method and the later ids are never checked.
      ViewCommentImageBinding binding_commentImage = ViewCommentImageBinding.bind(containerImage);

      id = R.id.container;
      FrameLayout containerMessage = ViewBindings.findChildViewById(rootView, id);
      if (containerMessage == null) {
        break missingId;
      }

      id = R.id.edge_left;
      VerticalEdgeView edgeLevel0 = ViewBindings.findChildViewById(rootView, id);
      if (edgeLevel0 == null) {
        break missingId;
      }

      id = R.id.edge_right;
      VerticalEdgeView edgeLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (edgeLevel1 == null) {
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
      ImageView ivBadgeVerifiedAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeVerifiedAccount == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.progress;
      ComposeView tvComposeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvComposeMessage == null) {
        break missingId;
      }

      id = R.id.rating_delta;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.text_another;
      MaterialTextView tvBadComment = ViewBindings.findChildViewById(rootView, id);
      if (tvBadComment == null) {
        break missingId;
      }

      id = R.id.video;
      YouTubeVideoPreview videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      // The cast happens only after all lookups pass, so a root that is some other ViewGroup
      // holding all the ids fails here with ClassCastException instead of the missing-id message.
      return new ItemCommentBinding((ConstraintLayout) rootView, avAvatar, barrier, cbVoteUp, cbVoteDown,
          btnTranslate, btnReply, firstImage, binding_commentImage, containerMessage, edgeLevel0,
          edgeLevel1, guidelineTop, guidelines, guidelines1, guidelines2, ivBadgeVerifiedAccount, tvLogin, tvComposeMessage,
          dateText, tvRating, tvMessage, tvBadComment, videoPreview);
    }
    // Reached only by a break, so id still holds the lookup that failed; getResourceName gives its
    // full package:type/entry name, ending in id/avatar when R.id.avatar was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException is what callers see when the layout and bind disagree; there is no
    // null return path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the comment row layout item_comment_level_0 in an object whose final fields point straight
 * at its child views, so callers look each view up once. The inflate methods inflate the layout
 * and hand its root to bind; bind can also be called on a view the caller already has. bind tries
 * a fixed list of ids, stops at the first one it cannot find and throws with that id's resource
 * name. Otherwise it builds the binding through the private constructor, with the image area kept
 * as a nested ViewCommentImageBinding.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.YouTubeVideoPreview;
import ru.drarerio.app.ui.custom.views.CheckBox;
import ru.drarerio.app.ui.custom.views.VerticalEdgeView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemCommentLevel0Binding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the view passed to bind, cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final AvatarView avAvatar;

  public final Barrier barrier;

  public final ImageButton btnMore;

  public final ImageButton btnReply;

  public final CheckBox cbVoteDown;

  public final CheckBox cbVoteUp;

  /**
   * Holds a nested binding built from the view with id container_image, not that view itself; the
   * image area's own children are reached through this object.
   */
  public final ViewCommentImageBinding containerImage;

  public final FrameLayout containerMessage;

  public final VerticalEdgeView edgeLevel0;

  public final Guideline guidelineEdgeLevel0End;

  public final Guideline guidelineEdgeLevel0Start;

  public final MaterialTextView tvBadComment;

  public final MaterialTextView tvDate;

  public final MaterialTextView tvLogin;

  public final MaterialTextView tvMessage;

  public final MaterialTextView tvRating;

  public final YouTubeVideoPreview videoPreview;

  /**
   * Private, so instances come only from bind, which has already checked each view argument for
   * null.
   */
  private ItemCommentLevel0Binding(ConstraintLayout rootView, AvatarView avAvatar,
      Barrier barrier, ImageButton btnMore, ImageButton btnReply,
      CheckBox cbVoteDown, CheckBox cbVoteUp, ViewCommentImageBinding containerImage,
      FrameLayout containerMessage, VerticalEdgeView edgeLevel0,
      Guideline guidelineEdgeLevel0End, Guideline guidelineEdgeLevel0Start,
      MaterialTextView tvBadComment, MaterialTextView tvDate,
      MaterialTextView tvLogin, MaterialTextView tvMessage,
      MaterialTextView tvRating, YouTubeVideoPreview videoPreview) {
    this.rootView = rootView;
    this.avAvatar = avAvatar;
    this.barrier = barrier;
    this.btnMore = btnMore;
    this.btnReply = btnReply;
    this.cbVoteDown = cbVoteDown;
    this.cbVoteUp = cbVoteUp;
    this.containerImage = containerImage;
    this.containerMessage = containerMessage;
    this.edgeLevel0 = edgeLevel0;
    this.guidelineEdgeLevel0End = guidelineEdgeLevel0End;
    this.guidelineEdgeLevel0Start = guidelineEdgeLevel0Start;
    this.tvBadComment = tvBadComment;
    this.tvDate = tvDate;
    this.tvLogin = tvLogin;
    this.tvMessage = tvMessage;
    this.tvRating = tvRating;
    this.videoPreview = videoPreview;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCommentLevel0Binding inflate(LayoutInflater inflater) {
    // With no parent, LayoutInflater has no parent type to build layout params from, so the
    // layout_* attributes on the root element are dropped.
    return inflate(inflater, null, false);
  }

  public static ItemCommentLevel0Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params of the parent's type from
    // the root's layout_* attributes. Attaching is always left to addView below, and parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_comment_level_0, parent, false);
    if (attachToParent) {
      // The row is added before bind runs, so if a required child is missing, the exception
      // escapes with the row already attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants, so every id must lie in that subtree.
   * Lookups run in the order written and only the first miss is reported: if both btn_reply and
   * tv_date are absent, the message names btn_reply.
   */
  public static ItemCommentLevel0Binding bind(View rootView) {
    int id;
    // Each step stores the id it is about to try before it may break, so after the block id holds
    // exactly the view that was not found.
    missingId: {
      id = R.id.av_avatar;
      AvatarView avAvatar = rootView.findViewById(id);
      if (avAvatar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_reply;
      ImageButton btnReply = rootView.findViewById(id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.cb_vote_down;
      CheckBox cbVoteDown = rootView.findViewById(id);
      if (cbVoteDown == null) {
        break missingId;
      }

      id = R.id.cb_vote_up;
      CheckBox cbVoteUp = rootView.findViewById(id);
      if (cbVoteUp == null) {
        break missingId;
      }

      id = R.id.container_image;
      View containerImage = rootView.findViewById(id);
      if (containerImage == null) {
        break missingId;
      }
      ViewCommentImageBinding binding_containerImage = ViewCommentImageBinding.bind(containerImage);

      id = R.id.container_message;
      FrameLayout containerMessage = rootView.findViewById(id);
      if (containerMessage == null) {
        break missingId;
      }

      id = R.id.edge_level_0;
      VerticalEdgeView edgeLevel0 = rootView.findViewById(id);
      if (edgeLevel0 == null) {
        break missingId;
      }

      id = R.id.guideline_edge_level_0_end;
      Guideline guidelineEdgeLevel0End = rootView.findViewById(id);
      if (guidelineEdgeLevel0End == null) {
        break missingId;
      }

      id = R.id.guideline_edge_level_0_start;
      Guideline guidelineEdgeLevel0Start = rootView.findViewById(id);
      if (guidelineEdgeLevel0Start == null) {
        break missingId;
      }

      id = R.id.tv_bad_comment;
      MaterialTextView tvBadComment = rootView.findViewById(id);
      if (tvBadComment == null) {
        break missingId;
      }

      id = R.id.tv_date;
      MaterialTextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_login;
      MaterialTextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_message;
      MaterialTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      MaterialTextView tvRating = rootView.findViewById(id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.video_preview;
      YouTubeVideoPreview videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root of another type fails with
      // ClassCastException rather than the missing-id message.
      return new ItemCommentLevel0Binding((ConstraintLayout) rootView, avAvatar, barrier, btnMore,
          btnReply, cbVoteDown, cbVoteUp, binding_containerImage, containerMessage, edgeLevel0,
          guidelineEdgeLevel0End, guidelineEdgeLevel0Start, tvBadComment, tvDate, tvLogin,
          tvMessage, tvRating, videoPreview);
    }
    // This is reached only after a break. getResourceName turns the numeric id into a readable
    // name for the message, e.g. ru.drarerio.app:id/tv_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

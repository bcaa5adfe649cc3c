/*
 * Wraps the comment row layout item_comment_level_2 in an object of final references to its child
 * views. Its fields, constructor and bind lookups match the level-1 row one for one, including
 * both vertical edges and their four guidelines. Only the layout inflated by inflate differs. bind
 * checks the ids in a fixed order, throws on the first one not found, and otherwise builds the
 * binding, keeping the image area as a nested ViewCommentImageBinding.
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

public final class ItemCommentLevel2Binding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final AvatarView avAvatar;

  public final Barrier barrier;

  public final ImageButton btnMore;

  public final ImageButton btnReply;

  public final CheckBox cbVoteDown;

  public final CheckBox cbVoteUp;

  /**
   * Holds the nested binding made from container_image, not the view; bind stores only that
   * result.
   */
  public final ViewCommentImageBinding containerImage;

  public final FrameLayout containerMessage;

  public final VerticalEdgeView edgeLevel0;

  /**
   * Both edgeLevel0 and edgeLevel1 are required here, exactly as in the level-1 binding.
   */
  public final VerticalEdgeView edgeLevel1;

  public final Guideline guidelineEdgeLevel0End;

  public final Guideline guidelineEdgeLevel0Start;

  public final Guideline guidelineEdgeLevel1End;

  public final Guideline guidelineEdgeLevel1Start;

  public final MaterialTextView tvBadComment;

  public final MaterialTextView tvDate;

  public final MaterialTextView tvLogin;

  public final MaterialTextView tvMessage;

  public final MaterialTextView tvRating;

  public final YouTubeVideoPreview videoPreview;

  /**
   * Parameters are positional, and neighbours share types (two VerticalEdgeView, four Guideline),
   * so a reordered argument in bind would compile unnoticed. Keep this list, the fields and the
   * call in bind in step.
   */
  private ItemCommentLevel2Binding(ConstraintLayout rootView, AvatarView avAvatar,
      Barrier barrier, ImageButton btnMore, ImageButton btnReply,
      CheckBox cbVoteDown, CheckBox cbVoteUp, ViewCommentImageBinding containerImage,
      FrameLayout containerMessage, VerticalEdgeView edgeLevel0,
      VerticalEdgeView edgeLevel1, Guideline guidelineEdgeLevel0End,
      Guideline guidelineEdgeLevel0Start, Guideline guidelineEdgeLevel1End,
      Guideline guidelineEdgeLevel1Start, MaterialTextView tvBadComment,
      MaterialTextView tvDate, MaterialTextView tvLogin,
      MaterialTextView tvMessage, MaterialTextView tvRating,
      YouTubeVideoPreview videoPreview) {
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
    this.edgeLevel1 = edgeLevel1;
    this.guidelineEdgeLevel0End = guidelineEdgeLevel0End;
    this.guidelineEdgeLevel0Start = guidelineEdgeLevel0Start;
    this.guidelineEdgeLevel1End = guidelineEdgeLevel1End;
    this.guidelineEdgeLevel1Start = guidelineEdgeLevel1Start;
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

  public static ItemCommentLevel2Binding inflate(LayoutInflater inflater) {
    // No parent is given, so layout_* attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  public static ItemCommentLevel2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The only line that distinguishes this binding from the level-1 one. The parent serves just
    // to build layout params; attaching is done by the addView below.
    View root = inflater.inflate(R.layout.item_comment_level_2, parent, false);
    // A null parent with attachToParent true fails here with a NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a failing lookup leaves the row already added to parent.
    return bind(root);
  }

  /**
   * Lookups follow the written order and the first miss ends the search. If av_avatar is absent,
   * the message names it, whatever else is missing.
   */
  public static ItemCommentLevel2Binding bind(View rootView) {
    int id;
    // Leaving this block by break skips the constructor call and falls through to the exception
    // below, with id set to the failing lookup.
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
      // A plain View is enough because it is immediately wrapped by ViewCommentImageBinding.bind.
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

      id = R.id.edge_level_1;
      VerticalEdgeView edgeLevel1 = rootView.findViewById(id);
      if (edgeLevel1 == null) {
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

      id = R.id.guideline_edge_level_1_end;
      Guideline guidelineEdgeLevel1End = rootView.findViewById(id);
      if (guidelineEdgeLevel1End == null) {
        break missingId;
      }

      id = R.id.guideline_edge_level_1_start;
      Guideline guidelineEdgeLevel1Start = rootView.findViewById(id);
      if (guidelineEdgeLevel1Start == null) {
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

      // Cast last: a non-ConstraintLayout root passes every id check and then fails with
      // ClassCastException.
      return new ItemCommentLevel2Binding((ConstraintLayout) rootView, avAvatar, barrier, btnMore,
          btnReply, cbVoteDown, cbVoteUp, binding_containerImage, containerMessage, edgeLevel0,
          edgeLevel1, guidelineEdgeLevel0End, guidelineEdgeLevel0Start, guidelineEdgeLevel1End,
          guidelineEdgeLevel1Start, tvBadComment, tvDate, tvLogin, tvMessage, tvRating, videoPreview
          );
    }
    // Reached only through a break. The numeric id becomes a name such as
    // ru.drarerio.app:id/tv_rating for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

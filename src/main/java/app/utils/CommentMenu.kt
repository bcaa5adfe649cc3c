/*
 * Builds popup menus anchored to a view: a comment options menu, a one-button gift report menu and
 * a text tooltip that closes itself. In the comment menu, each button's visibility comes from the
 * comment's flags, and each click is forwarded to a CommentMenuListener. Every click handler calls
 * the listener or callback first and only then dismisses the popup built in the same call. Each
 * call builds a new popup, and none is kept after it is shown.
 */
package app.utils

import ru.drarerio.app.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.ContentLanguage
import app.ui.fragment.dpToPxFloor
import app.ui.model.UiComment
import app.util.hasText
import app.widget.AnchoredPopup
import com.google.android.material.button.MaterialButton

class CommentMenu {

    /**
     * Callbacks for the comment menu. The mute and unmute buttons both call onMuteToggle, so the
     * implementer must work out the direction from its own state.
     */
    interface CommentMenuListener {
        fun onEdit()
        fun onBlock()
        fun onReport()
        fun onMuteToggle()
        fun onReply()
        fun onDelete()
    }

    companion object CommentMenuPresenter {

        @SuppressLint("InflateParams")
        fun showCommentMenu(
            context: Context,
            anchor: View,
            comment: UiComment,
            userLanguage: ContentLanguage,
            listener: CommentMenuListener
        ) {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The layout is inflated with no parent, which is why the lint check is suppressed;
            // the AnchoredPopup hosts the view instead.
            val contentView = inflater.inflate(R.layout.popup_comment_options, null)
            // Auto-dismiss is off here, so every click handler below closes the popup itself after
            // notifying the listener.
            val commentPopup =
                AnchoredPopup(context, contentView, autoDismiss = false, focusable = true, outsideTouchable = true, touchable = true)

            // Hide removed comment/model blocked options
            val validComment =
                comment.isEditable && !comment.isDeleted

            // Block is offered only on someone else's comment that is neither deleted nor already
            // blocked.
            contentView.findViewById<MaterialButton>(R.id.commentBlock).run {
                visibility = when {
                    comment.isMyComment || comment.isDeleted || comment.isBlocked -> View.GONE
                    else -> View.VISIBLE
                }
                setOnClickListener { onBlockClick(listener, commentPopup, it) }
            }

            // Mute and unmute are mutually exclusive through isBlocked. Take another user's
            // comment whose user is not deleted: isBlocked false shows mute, and true shows
            // unmute. A null user counts as not deleted, because null == true is false.
            contentView.findViewById<MaterialButton>(R.id.commentMute).run {
                visibility = when {
                    comment.isMyComment || comment.isBlocked || comment.user?.isDeleted == true -> View.GONE
                    else -> View.VISIBLE
                }
                setOnClickListener { onMuteClick(listener, commentPopup, it) }
            }

            contentView.findViewById<MaterialButton>(R.id.commentUnmute).run {
                visibility = when {
                    comment.isMyComment || !comment.isBlocked || comment.user?.isDeleted == true -> View.GONE
                    else -> View.VISIBLE
                }
                setOnClickListener { onUnmuteClick(listener, commentPopup, it) }
            }

            // Delete and edit share validComment. For example, isEditable true and isDeleted false
            // shows both buttons, and a deleted comment hides both.
            contentView.findViewById<MaterialButton>(R.id.commentDelete).run {
                visibility = if (validComment) View.VISIBLE else View.GONE
                setOnClickListener { onDeleteClick(listener, commentPopup, it) }
            }

            contentView.findViewById<MaterialButton>(R.id.commentEdit).run {
                visibility = if (validComment) View.VISIBLE else View.GONE
                setOnClickListener { onEditClick(listener, commentPopup, it) }
            }

            // Reply needs displayText to have text, while report below also accepts an image. So a
            // comment with only an image can be reported but not replied to.
            contentView.findViewById<MaterialButton>(R.id.commentReply).run {
                visibility = when {
                    !comment.displayText.hasText() || comment.isDeleted || comment.isBlocked -> View.GONE
                    else -> View.VISIBLE
                }
                setOnClickListener { onReplyClick(listener, commentPopup, it) }
            }

            contentView.findViewById<MaterialButton>(R.id.commentReport).run {
                visibility = when {
                    (!comment.displayText.hasText() && !comment.image.hasText()) || comment.isDeleted || comment.isBlocked -> View.GONE
                    else -> View.VISIBLE
                }
                setOnClickListener { onReportClick(listener, commentPopup, it) }
            }

            // The popup is drawn below the anchor.
            commentPopup.show(anchor, AnchoredPopup.Side.DRAW_BOTTOM)
        }

        /**
         * The layout reuses the commentBlock id for its single button, whose visibility is not
         * changed here. A click passes giftId to onReportButtonClick and then dismisses the popup.
         */
        fun showGiftReportMenu(context: Context, anchor: View, giftId: Int,
                               onReportButtonClick: ((Int) -> Unit)) {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val contentView = inflater.inflate(R.layout.popup_form_context, null)
            val giftPopup =
                AnchoredPopup(context, contentView, autoDismiss = false, focusable = true, outsideTouchable = true, touchable = true)

            contentView.findViewById<MaterialButton>(R.id.commentBlock).run {
                setOnClickListener { onGiftReportClick(onReportButtonClick, giftId, giftPopup, it) }
            }

            giftPopup.show(anchor, AnchoredPopup.Side.DRAW_BOTTOM)
        }

        /**
         * The TextView is built in code, not inflated. It gets 12sp text in the theme's primary
         * text colour and has no click handling.
         */
        fun showTextTooltip(context: Context, anchor: View, text: String) {
            val txtView = TextView(context)
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            txtView.setTextColor(resolveThemeColor(context, android.R.attr.textColorPrimary))
            val txtPadding = dpToPxFloor(8)
            val txtPaddingVertical = dpToPxFloor(4)
            txtView.setPadding(txtPadding, txtPaddingVertical, txtPadding, txtPaddingVertical)
            txtView.background = ContextCompat.getDrawable(context, R.drawable.bg_chat_reply_nested)
            txtView.text = text

            // The tooltip dismisses itself and draws to the left of the anchor.
            val txtPopup = AnchoredPopup(context, txtView, autoDismiss = true, outsideTouchable = true)
            txtPopup.show(anchor, AnchoredPopup.Side.DRAW_LEFT)
        }

        /**
         * The listener runs while the popup is still showing, and dismiss follows it. The same
         * order is kept in every handler below.
         */
        private fun onEditClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onEdit()
            popup.dismiss()
        }

        private fun onReplyClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onReply()
            popup.dismiss()
        }

        private fun onReportClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onReport()
            popup.dismiss()
        }

        private fun onBlockClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onBlock()
            popup.dismiss()
        }

        private fun onMuteClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onMuteToggle()
            popup.dismiss()
        }

        /**
         * Unmute calls the same onMuteToggle callback as mute.
         */
        private fun onUnmuteClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onMuteToggle()
            popup.dismiss()
        }

        private fun onDeleteClick(listener: CommentMenuListener, popup: AnchoredPopup, v: View) {
            listener.onDelete()
            popup.dismiss()
        }

        /*
         * Gift report
         */

        private fun onGiftReportClick(
            onReportButtonClick: ((Int) -> Unit),
            giftViewId: Int,
            popup: AnchoredPopup, v: View
        ) {
            // giftViewId is the giftId captured when the menu was shown.
            onReportButtonClick.invoke(giftViewId)
            popup.dismiss()
        }

    }

}

/*
 * Keeps track of one pressed comment edge at a time and turns press and click events into listener
 * calls. A press records the comment id and edge level, and that pair stays until a release with
 * the same pair clears it; both steps report through onVisibleRangeChanged. A click reaches
 * onLoadMore only when it matches the recorded pair.
 */
package app.comments

import app.ui.model.UiComment
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment

class CommentIndentTracker(
    private val listener: CommentsFragment.CommentActionListener,
) {
    private var pressedCommentId: Int? = null
    private var pressedEdgeLevel: Int? = null

    fun onCommentClick(edgeLevel: Int, comment: UiComment) {
        val isSameComment = pressedCommentId == comment.id
        if (!isSameComment) return

        val pressedLevel = pressedEdgeLevel ?: return
        if (pressedLevel != edgeLevel) return

        listener.onLoadMore(resolveIndent(comment, edgeLevel))
    }

    fun onCommentPressChanged(isPressed: Boolean, edgeLevel: Int, comment: UiComment) {
        if (isPressed) {
            // A second press while one is recorded is ignored and reports nothing.
            if (pressedCommentId != null && pressedEdgeLevel != null) return
            pressedCommentId = comment.id
            pressedEdgeLevel = edgeLevel
        } else {
            val isSameComment = pressedCommentId == comment.id
            if (!isSameComment) return

            val pressedLevel = pressedEdgeLevel ?: return
            if (pressedLevel != edgeLevel) return

            pressedCommentId = null
            pressedEdgeLevel = null
        }

        listener.onVisibleRangeChanged(
            level = edgeLevel,
            minIndent = resolveIndent(comment, edgeLevel),
            isStarted = isPressed
        )
    }

    private fun resolveIndent(comment: UiComment, edgeLevel: Int): Int {
        return when (edgeLevel) {
            // A level-0 edge of a comment with no level-0 parent resolves to the comment's own id.
            EDGE_LEVEL_0 -> comment.parentIdAtLevel0 ?: comment.id
            EDGE_LEVEL_1 -> comment.parentIdAtLevel1 ?: comment.id
            else -> throw IllegalArgumentException("Unknown level")
        }
    }

    companion object {
        const val EDGE_LEVEL_0 = 0
        const val EDGE_LEVEL_1 = 1
    }
}

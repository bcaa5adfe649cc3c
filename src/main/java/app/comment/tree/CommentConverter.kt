/*
 * Arranges a flat list of comments into display order and gives each one the tree fields a
 * two-level tree view needs. CommentNode.buildTree links the comments by parentIdDirect,
 * flattenComments lists them in pre-order, and the mapping step copies each source with its level,
 * root and parent ids, and last-child flags. Any node deeper than depth 2 is shown at level 2
 * under its depth-1 ancestor and is reported to analytics. The last-child flags depend on the next
 * item in the same flattened list, so they are only valid in that order.
 */
package app.comment.tree

import app.analytics.AnalyticsUtils
import app.ui.model.UiComment

val paragraphPattern: Regex = Regex("(\r\n(?:[ ])*|\n(?:[ ])*){3,}")
val newlinePattern: Regex = Regex("\n")
val trimPattern: Regex = Regex("^[\\s]+|[\\s]+$")

/// Convert list of comments into a flat list with tree levels capped at 2

fun convertComments(comments: List<UiComment>): List<UiComment> {
    val commentNodes = CommentNode.buildTree(comments)
    val array = commentNodes.flattenComments()

    // A node with a null source yields null from the safe-call copy, and filterNotNull drops it.
    val result: List<UiComment?> = array.mapIndexed { index, comment ->
        var parentId = comment.source?.parentIdDirect
        var level: Int
        var parentCommentId: Int?
        var rootCommentId: Int?
        var parentLogin: String? = null
        var appFlatted = false

        when (comment.depth()) {
            0 -> {
                level = 0
                parentCommentId = null
                rootCommentId = null
            }
            1 -> {
                level = 1
                rootCommentId = comment.parent?.source?.id
                parentCommentId = null
            }
            2 -> {
                level = 2
                rootCommentId = comment.parent?.parent?.source?.id
                parentCommentId = comment.parent?.source?.id
            }
            else -> {
                if (comment.depth() <= 2) {
                    throw IllegalStateException("Invalid comment tree level in converter")
                }
                AnalyticsUtils.reportInvalidCommentTreeLevel(
                    comment.source,
                    comment.depth()
                )
                level = 2
                appFlatted = true
                // For a depth-3 node, the parent has depth 2, so the search moves up and returns
                // the depth-1 node; its parent becomes the root id.
                val ancestor = comment.findAncestor()
                rootCommentId = ancestor?.parent?.source?.id
                parentCommentId = ancestor?.source?.id
                parentId = ancestor?.source?.id
            }
        }

        // This uses the real direct parent, so a flattened reply keeps the login of the comment it
        // answers even though parentIdDirect now points at the ancestor.
        parentLogin = comment.parent?.source?.user?.login

        // The next item's level is capped at 2 by level(), and null means this comment is the last
        // one.
        val nextCommentLevel = array.getOrNull(index + 1)?.level()

        comment.source?.copy(
            treeLevel = level,
            hasChildComments = comment.childNodes.isNotEmpty() && !appFlatted,
            isLastChildAtLevel0 = isNextLevelAtOrAbove(0, nextCommentLevel),
            isLastChildAtLevel1 = isNextLevelAtOrAbove(1, nextCommentLevel),
            parentIdAtLevel0 = rootCommentId,
            parentIdAtLevel1 = parentCommentId,
            parentIdDirect = parentId,
            parentLoginDirect = parentLogin,
        )
    }

    return result.filterNotNull()
}

/**
 * Each root is followed by all of its descendants before the next root starts, which is the order
 * the last-child flags rely on.
 */
fun List<CommentNode>.flattenComments(): List<CommentNode> {
    val flattenNodes = mutableListOf<CommentNode>()
    for (node in this) {
        flattenNodes.addAll(node.flatten())
    }

    return flattenNodes
}

/**
 * For example, a level-2 comment followed by a level-1 comment gets true at level 1 (1 <= 1) but
 * false at level 0.
 */
fun isNextLevelAtOrAbove(parentLevel: Int, nextCommentLevel: Int?): Boolean {
    return if (nextCommentLevel == null) {
        true
    } else {
        nextCommentLevel <= parentLevel
    }
}

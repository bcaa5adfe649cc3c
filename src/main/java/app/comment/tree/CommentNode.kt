package app.comment.tree

import app.ui.model.UiComment

class CommentNode(
    var parent: CommentNode? = null,
    val childNodes: MutableList<CommentNode> = mutableListOf(),
    val source: UiComment? = null
) {
    companion object {
        /**
         * Build list of comments into tree structure of CommentNode
         *
         * @param comments list of comment
         */
        fun buildTree(comments: List<UiComment>): List<CommentNode> {
            val map = mutableMapOf<Int?, CommentNode>() // Dictionary of <Int, CommentNode>
            val roots = mutableListOf<CommentNode>()

            for (comment in comments) {
                val commentId = comment.id
                // Replaces a sourceless placeholder already registered for this id, moving its
                // children over, so children seen before their parent stay attached.
                val existing = map[commentId]
                val node = if (existing?.source != null) existing else CommentNode(source = comment).also { n ->
                    existing?.childNodes?.forEach { child -> child.parent = n; n.childNodes.add(child) }
                    map[commentId] = n
                }

                val parentId = comment.parentIdDirect
                if (parentId == null) {
                    roots.add(node)
                } else {
                    // The parent has not been seen yet, so a sourceless placeholder is registered
                    // under parentId. Placeholders are never added to roots, so children of a
                    // parent absent from the list are not returned.
                    val parentNode = map[parentId] ?: CommentNode().also {
                        map[parentId] = it
                    }
                    parentNode.childNodes.add(node)
                    node.parent = parentNode
                }
            }

            return roots
        }
    }

    /// Flatten this node and its descendants into a single list
    internal fun flatten(): List<CommentNode> {
        val nodes = mutableListOf<CommentNode>()
        nodes.add(this)

        if (childNodes.isNotEmpty()) {
            for (child in childNodes) {
                // Pre-order: each node comes before its descendants, and siblings keep their input
                // order.
                nodes.addAll(child.flatten())
            }
        }
        return nodes
    }

    /// Get depth of this node below its root node
    internal fun depth(): Int {
        val p = parent
        return if (p != null) {
            1 + p.depth()
        } else {
            0
        }
    }

    /// Get the treeView level in comment
    internal fun level(): Int {
        // Depths 0 to 2 are kept and anything deeper is capped at 2, e.g. depth 5 gives level 2.
        val d = depth()
        return if (d > 2) {
            2
        } else {
            d
        }
    }

    /// Find the nearest ancestor whose depth is below 2, used for comments
    /// nested deeper than level 2
    internal fun findAncestor(): CommentNode? {
        // For any node at depth 2 or more this returns its depth-1 ancestor. Example: depth 4
        // recurses twice and returns the depth-1 node. A depth-1 node gets its root, and a root
        // gets null.
        val p = parent
        val d = p?.depth()
        return if (d != null && d >= 2) {
            parent?.findAncestor()
        } else {
            parent
        }
    }
}

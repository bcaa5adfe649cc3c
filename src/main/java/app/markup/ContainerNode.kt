/*
 * Node holding child nodes that lazily checks whether more than one separator falls between two
 * content children, either in its own children or in any direct inner-root child.
 */
package app.markup

import markup.tree.BaseNode
import markup.tree.Node
import markup.types.Defaults
import markup.types.NodeType
import markup.types.NodeTypes

/**
 * Контейнер для контейнеров со списком дочерних узлов.
 */
internal class ContainerNode(type: NodeType, children: List<Node>) : BaseNode(type, children) {

    /**
     * Computed once on first read without locking, so the first read must not race across threads.
     */
    private val hasMatch: Boolean by lazy(LazyThreadSafetyMode.NONE) { checkMatch() }

    private fun checkMatch(): Boolean {
        if (matchesPattern(this)) return true
        return children.any {
            it.type == NodeTypes.INNER_ROOT && matchesPattern(it)
        }
    }

    companion object {

        // true, если между двумя содержательными дочерними узлами встретилось больше одного разделителя
        private fun matchesPattern(compose: Node): Boolean {
            var countA: Int = 0
            var isMedia: Boolean = false
            compose.children.forEach { child ->
                when (child.type) {
                    Defaults.SEPARATOR -> countA++
                    // не влияют на подсчет
                    Defaults.SPACE,
                    Defaults.INDENT,
                    Defaults.PADDING -> { /*noop*/ }
                    else -> if (isMedia && countA > 1) return true else {
                        isMedia = true
                        countA = 0
                    }
                }
            }
            return false
        }

    }

}

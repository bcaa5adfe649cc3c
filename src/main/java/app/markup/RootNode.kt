package app.markup

import markup.tree.BaseNode
import markup.tree.Node
import markup.types.NodeTypes

/**
 * Внутренний корень.
 */
internal class RootNode(children: List<Node>) : BaseNode(type = NodeTypes.INNER_ROOT, children)

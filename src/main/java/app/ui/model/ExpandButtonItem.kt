/*
 * List row pairing an expandable section type with its MORE/LESS state.
 */
package app.ui.model

data class ExpandButtonItem(
    val type: ExpandButtonType,
    val state: ExpandState
) : ListItem {
    enum class ExpandButtonType { ONLINE_LINKS, INFO }
    enum class ExpandState { MORE, LESS }
}

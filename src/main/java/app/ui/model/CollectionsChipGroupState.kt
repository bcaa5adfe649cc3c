/*
 * Carries one CollectionKind tab as chip group list item state.
 */
package app.ui.model

data class CollectionsChipGroupState(
    val tab: CollectionKind,
) : ListItem {
    override fun toString(): String {
        return "CollectionsChipGroupState(tab=$tab)"
    }
}

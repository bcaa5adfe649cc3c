/*
 * Global search list item whose only data is which action it triggers.
 */
package app.ui.model

data class GlobalSearchItem(val type: GlobalSearchAction) : UiItem {
    enum class GlobalSearchAction {
        OPEN_CATALOG,
        RESET_FILTERS
    }
}

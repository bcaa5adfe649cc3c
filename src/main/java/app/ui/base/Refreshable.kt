package app.ui.base

/**
 * Indicates that view is available for data refreshing.
 */
interface Refreshable {

    /**
     * Refreshes screen content.
     */
    fun refresh()
}

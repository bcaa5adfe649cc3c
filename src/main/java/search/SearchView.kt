/*
 * Callbacks a search screen offers for loading, empty state and query.
 */
package search

interface SearchView {
    fun hideLoading()
    fun setProgressVisible(isVisible: Boolean)
    fun showEmptyState()
    fun getQuery(): String
}

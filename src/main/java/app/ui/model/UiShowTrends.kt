/*
 * Holds chart data as nested integer lists together with a list of search show items.
 */
package app.ui.model

data class UiShowTrends(
    val chart: List<List<Int>>,
    val shows: List<SearchShowItem>
)

/*
 * Holds the UI states of an unwatched-shows screen: first loading, failure, or data, each keeping
 * the current query and filters. The data state wraps a screen-data snapshot that builds its flat
 * list of rows once, when constructed, from the full and filtered show lists. updatedByFilters and
 * updated return copies with a new filteredData, so each copy rebuilds its rows.
 */
package app.episodes

import app.domain.models.FiltersState
import app.model.ContentFeed
import app.model.EmptyState
import app.mvi.UiState
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.mapNotNullParallel
import app.ui.sections.ExpandableItem
import app.ui.model.BannerItem
import app.ui.model.ContentType
import app.ui.model.DividerItem
import app.ui.model.ErrorTextViewItem
import app.ui.model.GlobalSearchItem
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.ReleasedChipGroupState
import app.ui.model.UnwatchedShowItem
import app.utils.FilterUtils.filter
import app.utils.FilterUtils.sortUnwatchedShows
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface UnwatchedState : UiState {

    val query: String
    val filtersState: FiltersState?

    data class Data(
        val isSwipeToRefreshLoading: Boolean,
        val isLoadingByFilters: Boolean,
        val screenData: UnwatchedScreenData
    ) : UnwatchedState {
        // Read from screenData once at construction, so both always match the screen data passed
        // in.
        override val query = screenData.query
        override val filtersState = screenData.filtersState

        // filteredData defaults to data, so a new snapshot shows every show until updatedByFilters
        // narrows it.
        data class UnwatchedScreenData(
            val data: List<UnwatchedShowItem>,
            val filteredData: List<UnwatchedShowItem> = data,
            val query: String,
            val filtersState: FiltersState?,
            val hideWatchedEpisodes: Boolean,
            val bannerDefaultItem: BannerItem?,
            val unwatchedMoviesCount: Int
        ) {
            /**
             * Sums over data, not filteredData, so the total ignores query and filters; it is
             * computed on first access only.
             */
            val episodeCount: Int by lazy { sumEpisodeCounts() }

            private fun UnwatchedScreenData.sumEpisodeCounts() =
                data.sumOf { it.unwatchedEpisodesCount }

            /**
             * Built eagerly in the initializer. The order is banner, chip group, count header,
             * shows with their expanded content, then a trailing message or search action.
             */
            val items: MutableList<ListItem> = mutableListOf<ListItem>().apply {
                // A whitespace-only query counts as no query here, as at the hasQuery check.
                if (data.isNotEmpty() && bannerDefaultItem != null && query.isBlank()) {
                    add(bannerDefaultItem)
                }
                if (unwatchedMoviesCount > 0) {
                    add(ReleasedChipGroupState(ContentType.SHOWS))
                }
                if (filteredData.isNotEmpty()) {
                    add(ExpandableItem(ContentFeed.FOUND_SHOWS_COUNT, filteredData.size, 2131165438))
                }
                // A show with no episodes adds no row of its own, yet if isExpanded is set its
                // expanded content is still added.
                filteredData.forEach { showItem ->
                    if (showItem.episodes.isNotEmpty()) {
                        add(showItem)
                    }
                    if (!showItem.isExpanded) return@forEach
                    // A vertical show gets a divider keyed by the show id, then each episode as
                    // its own row. Any other show adds its episodes page as one row.
                    if (showItem.isVerticalShow) {
                        add(
                            DividerItem(
                                id = "after_expanded_show_${showItem.show.id}",
                                dividerColorRes = R.color.showTitleColor,
                                heightPx = dpToPxFloor(8),
                            )
                        )
                        addAll(showItem.episodesPage.data)
                    } else {
                        add(showItem.episodesPage)
                    }
                }
                val hasQuery = query.isNotBlank()
                // For example, if data has 5 shows and filtering leaves 0, this adds the
                // empty-search error. The action is OPEN_CATALOG when the query is non-blank, else
                // RESET_FILTERS. If data itself is empty, the noWatchedShows message is used
                // instead.
                if (filteredData.isEmpty() && data.isNotEmpty()) {
                    add(ErrorTextViewItem(EmptyState.UNWATCHED_OR_SOON_SEARCH_EMPTY))
                    val action =
                        if (hasQuery) GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG else GlobalSearchItem.GlobalSearchAction.RESET_FILTERS
                    add(GlobalSearchItem(action))
                } else {
                    if (filteredData.isEmpty()) {
                        add(MessageItem("", R.string.noWatchedShows))
                    } else if (hasQuery) {
                        add(GlobalSearchItem(GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG))
                    }
                }
            }

            suspend fun updated(): UnwatchedScreenData {
                // Maps each show id to its position in filteredData. If ids repeat, the last index
                // wins.
                val mapRatingOrder = filteredData
                    .asSequence()
                    .withIndex()
                    .associateBy(
                        keySelector = { it.value.show.id },
                        valueTransform = { it.index }
                    )

                // Keeps the data items whose id appears in filteredData, ordered by that position.
                // So data ids [3,5,7] with filtered ids [7,3] give [7,3], using the data
                // instances.
                val sorted = mapNotNullParallel(data) { item -> item.takeIf { mapRatingOrder[it.show.id] != null } }
                    .sortedWith(compareBy { mapRatingOrder[it.show.id] })
                return copy(filteredData = sorted)
            }

            suspend fun updatedByFilters(): UnwatchedScreenData {
                val sorted = data.filter(query, filtersState?.filters)
                // Only the first sorting entry is applied. Without one, the order from filter is
                // kept.
                val order = filtersState?.sorting?.values?.firstOrNull()
                val sortedByFilters = if (order != null) {
                    sorted.sortUnwatchedShows(order.order, order.alias)
                } else {
                    sorted
                }
                return copy(filteredData = sortedByFilters)
            }
        }
    }

    /**
     * Loading and failure states keep query and filters so they survive until data arrives.
     */
    data class FirstLoading(
        override val query: String,
        override val filtersState: FiltersState?
    ) : UnwatchedState

    data class Failure(
        override val query: String,
        override val filtersState: FiltersState?,
        val error: GenericError
    ) : UnwatchedState
}

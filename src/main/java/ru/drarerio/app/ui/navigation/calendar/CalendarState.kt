/*
 * Models the calendar screen as Loading, Failure or Data, where Data builds its display list once,
 * at construction, from its fields. The list runs both filters, sorts what remains by time, groups
 * it by month under headers, and appends a search or empty-state footer. withChipSelection gives
 * the reducer the toggled chip state. The constructor is internal, and ConsistentCopyVisibility
 * makes copy internal too.
 */
package ru.drarerio.app.ui.navigation.calendar

import app.calendar.CalendarEntry
import app.model.EmptyState
import app.mvi.UiState
import settings.AppSettings
import app.ui.fragment.dpToPxFloor
import app.ui.model.DateHeaderItem
import app.ui.model.BannerSmallItem
import app.ui.model.CalendarChipGroupState
import app.ui.model.DividerItem
import app.ui.model.EpisodeInCalendarItem
import app.ui.model.ErrorTextViewItem
import app.ui.model.GlobalSearchItem
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.MovieCalendarItem
import app.util.DateUtils
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface CalendarState : UiState {

    data object Loading : CalendarState

    data class Failure(
        val error: GenericError
    ) : CalendarState

    @ConsistentCopyVisibility
    data class Data internal constructor(
        val episodes: List<EpisodeInCalendarItem>,
        val movies: List<MovieCalendarItem>,
        val chipGroupState: CalendarChipGroupState,
        val banner: BannerSmallItem?,
        val query: String,
        val isCollapsed: Boolean,
        val isSwipeToRefreshLoading: Boolean,
    ) : CalendarState {
        /**
         * Built eagerly in the initializer, so every copy rebuilds the whole list; the filters can
         * read chipGroupState, query and isCollapsed because constructor properties are set before
         * the body runs.
         */
        val items: List<ListItem> = buildList {
            val isQueryBlank = query.isBlank()
            // Emptiness is judged after filtering, so a query with no matches counts as empty even
            // when the raw lists are not.
            val isContentEmpty = filterEpisodes(episodes).isEmpty() && filterMovies(movies).isEmpty()
            if (banner != null) {
                add(DividerItem(id = "divider_banner_top", dividerColorRes = 2131099743, heightPx = dpToPxFloor(8)))
                add(banner)
            }
            // Chips appear only when both kinds exist; with only one kind, the filters ignore the
            // chip flags as well, because each also checks that the other list is non-empty.
            if (episodes.isNotEmpty() && movies.isNotEmpty()) {
                val dividerHeight = if (banner != null) dpToPxFloor(16) else dpToPxFloor(8)
                add(DividerItem(id = "divider_chip_top", dividerColorRes = 2131099743, heightPx = dividerHeight))
                add(chipGroupState)
            }
            val entries = (filterEpisodes(episodes) + filterMovies(movies))
                .sortedWith(ByTimeComparator())
                .groupBy { it.dateTime().toLocalDate().withDayOfMonth(1) }
            entries.forEach { (key, entries) ->
                add(
                    DateHeaderItem(
                        title = DateUtils.formatMonthName(key, AppSettings.currentLocale()),
                        count = entries.size
                    )
                )
                // Only entries that are also ListItem are added, while the header count covers
                // every entry in the group.
                addAll(entries.filterIsInstance<ListItem>())
            }
            // A non-blank query always offers catalog search, preceded by a no-results message
            // when nothing matched; a blank query over empty content shows the generic message
            // instead.
            if (isContentEmpty && !isQueryBlank) {
                add(ErrorTextViewItem(EmptyState.UNWATCHED_OR_SOON_SEARCH_EMPTY))
                add(GlobalSearchItem(GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG))
            } else if (!isQueryBlank) {
                add(GlobalSearchItem(GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG))
            } else if (isContentEmpty) {
                add(MessageItem("", 2131951978))
            }
        }

        private fun filterEpisodes(episodes: List<EpisodeInCalendarItem>): List<EpisodeInCalendarItem> = episodes
            .run {
                val chipState = chipGroupState
                if (chipState.isMoviesChecked && movies.isNotEmpty()) {
                    // Leaves filterEpisodes itself, not only the run block
                    return emptyList()
                } else {
                    this
                }
            }
            .run {
                if (isCollapsed) {
                    // Collapsed mode keeps one episode per show, the first one in list order.
                    distinctBy { it.showId }
                } else {
                    this
                }
            }
            .run {
                val isEmpty = query.isBlank()
                if (!isEmpty) {
                    filter {
                        it.showTitle.contains(query, ignoreCase = true) ||
                                it.showTitleOriginal.contains(query, ignoreCase = true)
                    }
                } else {
                    this
                }
            }

        private fun filterMovies(movies: List<MovieCalendarItem>): List<MovieCalendarItem> = movies
            .run {
                val chipState = chipGroupState
                if (chipState.isShowsChecked && episodes.isNotEmpty()) {
                    // Leaves filterMovies itself, not only the run block
                    return emptyList()
                } else {
                    this
                }
            }
            .run {
                val isEmpty = query.isBlank()
                if (!isEmpty) {
                    filter {
                        it.movie.title.contains(query, ignoreCase = true) ||
                                it.movie.titleOriginal.contains(query, ignoreCase = true)
                    }
                } else {
                    this
                }
            }

        /**
         * Tapping the checked chip clears both, and tapping the other chip checks it and clears
         * the first: with shows on, a movies tap gives shows off and movies on.
         */
        fun withChipSelection(isShowsChip: Boolean): Data {
            val newChipGroupState = chipGroupState.copy(
                isShowsChecked = isShowsChip && !chipGroupState.isShowsChecked,
                isMoviesChecked = !isShowsChip && !chipGroupState.isMoviesChecked
            )
            return copy(
                chipGroupState = newChipGroupState,
            )
        }

        private class ByTimeComparator : Comparator<CalendarEntry> {
            /**
             * Entries are compared by dateTime; sortedWith is stable, so entries with equal times
             * keep episodes ahead of movies.
             */
            override fun compare(
                a: CalendarEntry,
                b: CalendarEntry
            ): Int = compareValues(a.dateTime(), b.dateTime())
        }
    }
}

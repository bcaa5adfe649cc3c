/*
 * Describes what the items screen shows: a loading placeholder, a failure with its error, or
 * loaded data. The loaded state keeps shows, episodes and movies side by side, along with
 * order-saving and refresh flags, and derives the visible list from the chosen content type.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.domain.MovieSummaryItem
import app.ui.sections.ExpandableItem
import app.model.ContentFeed
import app.ui.model.EpisodeSmallItem
import app.ui.model.ListItem
import app.ui.model.ShowSmallItem
import app.mvi.UiState
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

sealed class ItemsListState: UiState {
    data object Loading : ItemsListState()
    data class Failure(val error: GenericError) : ItemsListState()

    data class ItemsData(
        val contentType: UserListContentType,
        val shows: List<ShowSmallItem>,
        val episodes: List<EpisodeSmallItem>,
        val movies: List<MovieSummaryItem>,
        val unsavedOrder: List<Int>,
        val isMyProfile: Boolean,
        val saveOrderError: GenericError?,
        val isOrderSaving: Boolean,
        val isSwipeToRefreshLoading: Boolean,
    ): ItemsListState() {
        // Items of the current content type, preceded by a header with their count
        val items: List<ListItem> = when (contentType) {
            // Evaluated once when the state is built, and again on each copy; the two lists of
            // other types are ignored.
            UserListContentType.SHOW -> shows
            UserListContentType.EPISODE -> episodes
            UserListContentType.MOVIE -> movies
        }.let {
            // For example, 12 movies give ExpandableItem(MOVIES_IN_LIST_COUNT, 12) as the header.
            val expandCount = when (contentType) {
                UserListContentType.SHOW -> ContentFeed.SHOWS_IN_LIST_COUNT
                UserListContentType.EPISODE -> ContentFeed.EPISODES_IN_LIST_COUNT
                UserListContentType.MOVIE -> ContentFeed.MOVIES_IN_LIST_COUNT
            }
            // The header always comes first, so with no items the list holds just the header,
            // built with size 0.
            listOf(ExpandableItem(expandCount, it.size)) + it
        }
    }
}

/*
 * Turns user-list screen actions into new screen states and sends one-shot ItemsListEvent values
 * through sideEffectListener for loading, navigation, dialogs, removal and saving order. Loading
 * goes from Loading to ItemsData, or to Failure when nothing is shown yet. Item removal runs in
 * steps: WantToRemoveItem asks for confirmation, RemoveItemConfirm marks the item as deleting and
 * requests the removal, and RemoveItemSucceeded or RemoveItemFailed drops the item or clears its
 * flag. SaveOrder reorders the list of the current content type and keeps the sent ids as
 * unsavedOrder, so a later SaveOrder with an empty list can send them again.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.analytics.DrareRioAnalytics
import app.domain.MovieSummaryItem
import app.mvi.Reducer
import app.ui.model.EpisodeSmallItem
import app.ui.model.ShowSmallItem
import mapping.FlagMapper
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.DisplayBuyProDialog
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.LoadFailed
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.LoadSucceeded
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.ObserveListData
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.OpenEpisode
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.OpenItemActions
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.OpenMovie
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.OpenShow
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.RemoveItemConfirm
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.RemoveItemFailed
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.RemoveItemSucceeded
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.SaveOrder
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.UpdateListData
import ru.drarerio.app.ui.userlists.itemslist.ItemsListAction.WantToRemoveItem
import ru.drarerio.app.ui.userlists.itemslist.ItemsListEvent.Failed
import ru.drarerio.app.ui.userlists.itemslist.ItemsListEvent.ObserveUserListData
import ru.drarerio.app.ui.userlists.itemslist.ItemsListEvent.OpenItemActionsDialog
import ru.drarerio.app.ui.userlists.itemslist.ItemsListEvent.UpdateUserListData
import ru.drarerio.app.ui.userlists.itemslist.ItemsListState.Failure
import ru.drarerio.app.ui.userlists.itemslist.ItemsListState.ItemsData

/**
 * Holds no state of its own; each call works only on the state passed in, and the FlagMapper is
 * used only to map episodes on load.
 */
class UserListItemsReducer(private val uiEpisodeSummaryToEpisodeSmallItem: FlagMapper) : Reducer<ItemsListAction, ItemsListState, ItemsListEffect, ItemsListEvent> {
    override suspend fun reduce(
        action: ItemsListAction,
        state: ItemsListState,
        sideEffectListener: (ItemsListEvent) -> Unit,
        eventListener: (ItemsListEffect) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): ItemsListState {
        // Branches that need ItemsData use return state, which leaves reduce early and keeps the
        // state unchanged when no data is shown.
        return when (action) {
            ObserveListData -> {
                sideEffectListener(ObserveUserListData)
                // Switching to Loading drops any data already shown, unlike UpdateListData, which
                // keeps it.
                ItemsListState.Loading
            }
            is UpdateListData -> {
                sideEffectListener(UpdateUserListData)
                // The refresh spinner is set only when data is shown and the swipe gesture started
                // the reload; any other reload keeps the state as it is.
                if (state is ItemsData && action.bySwipeToRefresh) {
                    state.copy(isSwipeToRefreshLoading = true)
                } else state
            }
            is LoadSucceeded -> {
                // The same isMyProfile flag is passed for both mapping arguments of shows and
                // episodes.
                val shows = action.shows.map { show -> show.toDraggableItem(action.isMyProfile, action.isMyProfile) }
                val episodes = uiEpisodeSummaryToEpisodeSmallItem.mapAll(action.episodes, action.isMyProfile, action.isMyProfile)
                val movies = action.movies.map { it.toDetails(action.isMyProfile) }
                // An existing ItemsData keeps its content type, unsaved order and saving flags,
                // and gets only new lists plus a cleared spinner; otherwise a fresh ItemsData
                // starts with an empty list and null in the positional fields after the profile
                // flag.
                when (state) {
                    is ItemsData -> state.copy(shows = shows, episodes = episodes, movies = movies, isSwipeToRefreshLoading = false)
                    else -> ItemsData(
                        action.contentType,
                        shows,
                        episodes,
                        movies,
                        emptyList(),
                        action.isMyProfile,
                        null,
                        isOrderSaving = false,
                        isSwipeToRefreshLoading = false,
                    )
                }
            }
            is LoadFailed -> {
                // When data is already shown, the error is sent as an event and the data stays
                // visible; without data the whole screen becomes Failure.
                if (state is ItemsData) {
                    sideEffectListener(Failed(action.error))
                    state.copy(isSwipeToRefreshLoading = false)
                } else Failure(action.error)
            }
            is SaveOrder -> {
                if (state !is ItemsData) return state
                // With no new order and nothing left unsaved there is nothing to send, so the
                // state stays the same.
                if (action.itemsNewOrder.isEmpty() && state.unsavedOrder.isEmpty()) return state
                // An empty itemsNewOrder resends the stored unsavedOrder. Otherwise ids are taken
                // only from items of the action's content type, and items being deleted are
                // skipped.
                val order = if (action.itemsNewOrder.isEmpty()) state.unsavedOrder else when (action.contentType) {
                    UserListContentType.SHOW -> action.itemsNewOrder.filterIsInstance<ShowSmallItem>().filter { !it.isDeleting }.map { it.show.id }
                    UserListContentType.EPISODE -> action.itemsNewOrder.filterIsInstance<EpisodeSmallItem>().filter { !it.isDeleting }.map { it.episode.id }
                    UserListContentType.MOVIE -> action.itemsNewOrder.filterIsInstance<MovieSummaryItem>().filter { !it.isDeleting }.map { it.movie.movie.id }
                }
                // Only the list for the state's content type is reordered; the other two lists
                // become empty.
                val shows = if (state.contentType == UserListContentType.SHOW) state.shows.reorder(order) { show.id } else emptyList()
                val episodes = if (state.contentType == UserListContentType.EPISODE) state.episodes.reorder(order) { episode.id } else emptyList()
                val movies = if (state.contentType == UserListContentType.MOVIE) state.movies.reorder(order) { movie.movie.id } else emptyList()
                // Ids are read back from the reordered list, so items missing from order are
                // included too. Example: shows with ids 1, 2, 3 and order [3, 1] sort to 2, 3, 1,
                // so ids become [2, 3, 1].
                val ids = when (state.contentType) {
                    UserListContentType.SHOW -> shows.filter { !it.isDeleting }.map { it.show.id }
                    UserListContentType.EPISODE -> episodes.filter { !it.isDeleting }.map { it.episode.id }
                    UserListContentType.MOVIE -> movies.filter { !it.isDeleting }.map { it.movie.movie.id }
                }
                sideEffectListener(ItemsListEvent.SaveOrder(ids))
                // Storing the ids as unsavedOrder lets a later SaveOrder with an empty item list
                // send the same order again.
                state.copy(shows = shows, episodes = episodes, movies = movies, unsavedOrder = ids, saveOrderError = null, isOrderSaving = true)
            }
            is ItemsListAction.Error -> state.apply {
                sideEffectListener(Failed(action.error))
            }
            is OpenItemActions -> state.apply {
                sideEffectListener(OpenItemActionsDialog(action.listId, action.itemId, action.contentType, action.isPro))
            }
            is OpenShow -> state.apply {
                sideEffectListener(ItemsListEvent.OpenShow(action.showId))
            }
            is OpenEpisode -> state.apply {
                sideEffectListener(ItemsListEvent.OpenEpisode(action.episodeId))
            }
            is OpenMovie -> state.apply {
                sideEffectListener(ItemsListEvent.OpenMovie(action.movieId))
            }
            is RemoveItemSucceeded -> {
                // The id is matched in all three lists, whatever the content type of the action.
                if (state !is ItemsData) return state
                state.copy(
                    shows = state.shows.filterNot { it.show.id == action.itemId },
                    episodes = state.episodes.filterNot { it.episode.id == action.itemId },
                    movies = state.movies.filterNot { it.movie.movie.id == action.itemId }
                )
            }
            is RemoveItemFailed -> {
                if (state !is ItemsData) return state
                // Clearing isDeleting undoes the mark set by RemoveItemConfirm, so the item looks
                // normal again.
                sideEffectListener(Failed(action.error))
                state.copy(
                    shows = state.shows.map {
                        if (it.show.id == action.itemId) it.copy(isDeleting = false) else it
                    },
                    episodes = state.episodes.map {
                        if (it.episode.id == action.itemId) it.copy(isDeleting = false) else it
                    },
                    movies = state.movies.map {
                        if (it.movie.movie.id == action.itemId) it.copy(isDeleting = false) else it
                    }
                )
            }
            is WantToRemoveItem -> {
                if (state !is ItemsData) return state
                // The title is filled in by also while the item is found, so one lookup gives both
                // the item and its title.
                var title: String? = null
                val data: Any? = when (action.contentType) {
                    UserListContentType.SHOW -> state.shows.firstOrNull { it.show.id == action.itemId }?.also { title = it.show.title }
                    UserListContentType.EPISODE -> state.episodes.firstOrNull { it.episode.id == action.itemId }?.also { title = it.episode.title }
                    UserListContentType.MOVIE -> state.movies.firstOrNull { it.movie.movie.id == action.itemId }?.also { title = it.movie.movie.title }
                }
                when (data) {
                    // An id that is not in the current list sends UNKNOWN_ERROR instead of opening
                    // the confirm dialog.
                    null -> sideEffectListener(Failed(DrareRioError.UNKNOWN_ERROR))
                    else -> sideEffectListener(ItemsListEvent.OpenRemoveItemDialog(action.listId, action.itemId, title.orEmpty(), action.contentType))
                }
                state
            }
            is RemoveItemConfirm -> {
                if (state !is ItemsData) return state
                // The item is marked isDeleting until RemoveItemSucceeded removes it or
                // RemoveItemFailed clears the mark; SaveOrder leaves such items out of a new
                // order.
                sideEffectListener(ItemsListEvent.RemoveItem(action.listId, action.itemId, action.contentType))
                state.copy(
                    shows = state.shows.map { if (it.show.id == action.itemId) it.copy(isDeleting = true) else it },
                    episodes = state.episodes.map { if (it.episode.id == action.itemId) it.copy(isDeleting = true) else it },
                    movies = state.movies.map { if (it.movie.movie.id == action.itemId) it.copy(isDeleting = true) else it }
                )
            }
            DisplayBuyProDialog -> state.also { sideEffectListener(ItemsListEvent.DisplayBuyPro) }
        }
    }

    // Sorts items by the position of their id in newOrder.
    private fun <T> List<T>.reorder(newOrder: List<Int>, idSelector: T.() -> Int): List<T> {
        // An empty order returns a copy in the current order and skips sorting.
        if (newOrder.isEmpty()) return toList()
        // Maps each id to its position; if an id appears twice, toMap keeps its last position.
        val newOrderMap = newOrder.mapIndexed { index, i -> i to index }.toMap()
        // Items whose id is not in the map get a null key, which sortedBy puts before every mapped
        // item; the sort is stable, so those items keep their relative order.
        return sortedBy { newOrderMap[it.idSelector()] }
    }
}

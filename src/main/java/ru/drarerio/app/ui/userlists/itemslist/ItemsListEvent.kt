/*
 * Defines the actions the user-list items screen can send: lifecycle requests to observe or
 * refresh list data, navigation to a movie, show, episode or the paid upgrade screen, item dialogs
 * and edits, and a failure carrying an error.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

sealed class ItemsListEvent: Action {
    // Lifecycle
    data object ObserveUserListData : ItemsListEvent()
    data object UpdateUserListData : ItemsListEvent()

    // Navigation
    data class OpenMovie(val movieId: Int) : ItemsListEvent()
    data class OpenShow(val showId: Int) : ItemsListEvent()
    data class OpenEpisode(val episodeId: Int) : ItemsListEvent()
    data object DisplayBuyPro : ItemsListEvent()

    // Actions
    data class OpenItemActionsDialog(
        val listId: Int,
        val itemId: Int,
        val contentType: UserListContentType,
        val isPro: Boolean,
    ) : ItemsListEvent()
    data class OpenRemoveItemDialog(
        val listId: Int,
        val itemId: Int,
        val itemTitle: String,
        val contentType: UserListContentType,
    ): ItemsListEvent()
    /**
     * Carries item ids in their new display order, so the receiver saves the whole order at once
     * rather than single moves.
     */
    data class SaveOrder(val ids: List<Int>) : ItemsListEvent()
    data class RemoveItem(
        val listId: Int,
        val itemId: Int,
        val contentType: UserListContentType,
    ) : ItemsListEvent()

    /**
     * Reports an error as an event, apart from the failure states.
     */
    data class Failed(val error: GenericError) : ItemsListEvent()
}

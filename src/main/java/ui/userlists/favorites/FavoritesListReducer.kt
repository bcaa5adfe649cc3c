/*
 * Reduces add-to-list bottom sheet actions into new sheet states and emits side-effect actions
 * through sideEffectListener for work done elsewhere. A request such as adding to favorites or to
 * a list emits its side effect and marks the target row as PROGRESS. The matching Succeeded or
 * Failed action later sets that row to ADDED or NOT_ADDED; failures restore the state held before
 * the request and also emit Failed. Row edits apply only while the state is Loaded, and the
 * helpers return a new list instead of changing the given one. eventListener and analytics are
 * never called here.
 */
package ui.userlists.favorites

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer
import app.ui.model.ListItem
import app.ui.model.UserListState
import evvenex.ListAction as SideEffectAction
import listactions.ListAction
import events.AddToListEvent
import ru.drarerio.app.ui.userlists.addtolist.state.AddToListBottomSheetState
import ru.drarerio.app.ui.userlists.UserListContentType

object FavoritesListReducer : Reducer<ListAction, AddToListBottomSheetState, AddToListEvent,
    SideEffectAction> {

    /**
     * Finds the first Favorite row and returns a copy of the list with that row set to PROGRESS.
     * If there is no Favorite row, the same list instance comes back unchanged.
     */
    private fun setFirstItemLoading(items: List<ListItem>): List<ListItem> {
        val item = items.firstOrNull { it is UserListState.Favorite } ?: return items
        val index = items.indexOf(item)
        if (index == -1) return items
        val newItem = (item as UserListState.Favorite).copy(state = UserListState.ListAddState.PROGRESS)
        return items.toMutableList().also { it[index] = newItem }
    }

    /**
     * Works like setFirstItemLoading but targets the first UserList row whose listId matches. If
     * no row has that id, nothing changes.
     */
    private fun setListItemLoading(items: List<ListItem>, listId: Int): List<ListItem> {
        val item = items.firstOrNull { it is UserListState.UserList && it.listId == listId } ?: return items
        val index = items.indexOf(item)
        if (index == -1) return items
        val newItem = (item as UserListState.UserList).copy(state = UserListState.ListAddState.PROGRESS)
        return items.toMutableList().also { it[index] = newItem }
    }

    /**
     * Sets the first Favorite row to ADDED when isAdded is true and to NOT_ADDED otherwise,
     * returning a new list. For example, [Favorite(PROGRESS), UserList(7)] with true becomes
     * [Favorite(ADDED), UserList(7)].
     */
    private fun setFirstItemAdded(items: List<ListItem>, isAdded: Boolean): List<ListItem> {
        val item = items.firstOrNull { it is UserListState.Favorite } ?: return items
        val index = items.indexOf(item)
        if (index == -1) return items
        val newItem = (item as UserListState.Favorite).copy(
            state = if (isAdded) {
                UserListState.ListAddState.ADDED
            } else {
                UserListState.ListAddState.NOT_ADDED
            }
        )
        return items.toMutableList().also { it[index] = newItem }
    }

    /**
     * Same as setFirstItemAdded, applied to the UserList row with the given listId.
     */
    private fun setListItemAdded(items: List<ListItem>, listId: Int, isAdded: Boolean): List<ListItem> {
        val item = items.firstOrNull { it is UserListState.UserList && it.listId == listId } ?: return items
        val index = items.indexOf(item)
        if (index == -1) return items
        val newItem = (item as UserListState.UserList).copy(
            state = if (isAdded) {
                UserListState.ListAddState.ADDED
            } else {
                UserListState.ListAddState.NOT_ADDED
            }
        )
        return items.toMutableList().also { it[index] = newItem }
    }


    override suspend fun reduce(
        action: ListAction,
        state: AddToListBottomSheetState,
        sideEffectListener: (SideEffectAction) -> Unit,
        eventListener: (AddToListEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): AddToListBottomSheetState {
        // Updated, UpdateFailed and Load replace the state and carry over only contentType; every
        // other branch returns the current state or a copy of it.
        return when (action) {
            is ListAction.Updated -> {
                AddToListBottomSheetState.Loaded(items = action.items, contentType = state.contentType)
            }

            is ListAction.UpdateFailed -> {
                AddToListBottomSheetState.Error(error = action.error, contentType = state.contentType)
            }

            ListAction.AddToFavorites -> {
                // The side effect is emitted even when the state is not Loaded; only the row
                // marking depends on the state.
                sideEffectListener(SideEffectAction.AddToFavorites)
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setFirstItemLoading(state.items))
                } else {
                    state
                }
            }

            ListAction.RemoveFromFavorites -> {
                // Removal reuses setFirstItemLoading, because the row shows the same PROGRESS
                // state in either direction.
                sideEffectListener(SideEffectAction.RemoveFromFavorites)
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setFirstItemLoading(state.items))
                } else {
                    state
                }
            }

            is ListAction.AddToList -> {
                // Non-pro users get a forbidden side effect and the state stays the same, so no
                // row enters PROGRESS.
                if (action.isPro) {
                    sideEffectListener(SideEffectAction.AddToList(listId = action.listId))
                    if (state is AddToListBottomSheetState.Loaded) {
                        state.copy(items = setListItemLoading(state.items, action.listId))
                    } else {
                        state
                    }
                } else {
                    sideEffectListener(SideEffectAction.AddToListForbiddenForNotPro)
                    state
                }
            }

            is ListAction.RemoveFromList -> {
                if (action.isPro) {
                    sideEffectListener(SideEffectAction.RemoveFromList(action.listId))
                    if (state is AddToListBottomSheetState.Loaded) {
                        state.copy(items = setListItemLoading(state.items, action.listId))
                    } else {
                        state
                    }
                } else {
                    sideEffectListener(SideEffectAction.RemoveFromListForbiddenForNotPro)
                    state
                }
            }

            ListAction.AddToFavoritesSucceeded -> {
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setFirstItemAdded(state.items, true))
                } else {
                    state
                }
            }

            is ListAction.AddToFavoritesFailed -> {
                // On failure the row falls back to NOT_ADDED, the state it had before the add
                // request, and the error is passed on as a Failed side effect.
                sideEffectListener(SideEffectAction.Failed(action.error))
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setFirstItemAdded(state.items, false))
                } else {
                    state
                }
            }

            ListAction.RemoveFromFavoritesSucceeded -> {
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setFirstItemAdded(state.items, false))
                } else {
                    state
                }
            }

            is ListAction.RemoveFromFavoritesFailed -> {
                // A failed removal puts the row back to ADDED. For example, Favorite goes ADDED,
                // then PROGRESS on RemoveFromFavorites, then ADDED again on this action.
                sideEffectListener(SideEffectAction.Failed(action.error))
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setFirstItemAdded(state.items, true))
                } else {
                    state
                }
            }

            is ListAction.AddToListSucceeded -> {
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setListItemAdded(state.items, action.listId, true))
                } else {
                    state
                }
            }

            is ListAction.AddToListFailed -> {
                // Rolls the matching list row back to NOT_ADDED after reporting the error.
                sideEffectListener(SideEffectAction.Failed(action.error))
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setListItemAdded(state.items, action.listId, false))
                } else {
                    state
                }
            }

            is ListAction.RemoveFromListSucceeded -> {
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setListItemAdded(state.items, action.listId, false))
                } else {
                    state
                }
            }

            is ListAction.RemoveFromListFailed -> {
                // Rolls the matching list row back to ADDED, the state it had before the removal
                // request.
                sideEffectListener(SideEffectAction.Failed(action.error))
                if (state is AddToListBottomSheetState.Loaded) {
                    state.copy(items = setListItemAdded(state.items, action.listId, true))
                } else {
                    state
                }
            }

            is ListAction.WantToCreateList -> {
                // Only the side effect depends on pro status; the state is returned unchanged
                // either way.
                if (action.isPro) {
                    sideEffectListener(SideEffectAction.OpenCreateListDialog)
                } else {
                    sideEffectListener(SideEffectAction.CreateListForbiddenForNotPro)
                }
                state
            }

            is ListAction.CreateListSucceeded -> {
                // A Load side effect is requested, and the new row is also inserted right away, so
                // the sheet shows the list before any reload comes back.
                sideEffectListener(SideEffectAction.Load)
                if (state is AddToListBottomSheetState.Loaded) {
                    val items = state.items.toMutableList()
                    // The new row starts as ADDED, with no description, cover or image type, and
                    // with long click and drag turned off.
                    val newItem = UserListState.UserList(
                        listId = action.listId,
                        title = action.title,
                        description = null,
                        cover = null,
                        imageType = null,
                        isPrivate = action.isPrivate,
                        isLongClickAvailable = false,
                        isDragAvailable = false,
                        state =UserListState.ListAddState.ADDED,
                        isDeleting = false,
                    )
                    // insertion index depends on the content type
                    items.add(
                        when (state.contentType) {
                            // SHOW and EPISODE insert at position 2 and MOVIE at position 1. add
                            // throws IndexOutOfBoundsException if the loaded list holds fewer
                            // items than that index.
                            UserListContentType.SHOW,
                            UserListContentType.EPISODE -> 2

                            UserListContentType.MOVIE -> 1
                        },
                        newItem
                    )
                    state.copy(items = items.toList())
                } else {
                    state
                }
            }

            ListAction.Close -> {
                sideEffectListener(SideEffectAction.Close);
                state
            }
            ListAction.Load ->{
                sideEffectListener(SideEffectAction.Load)
                // Load emits its side effect and switches to Loading, dropping any items currently
                // held.
                AddToListBottomSheetState.Loading(contentType = state.contentType)
            }
        }
    }
}

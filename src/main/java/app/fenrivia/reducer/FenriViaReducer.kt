/*
 * Turns list-screen actions into the next FenriViaState and sends FenriViaSideEffect requests for
 * dialogs, navigation, reloads, deletion and saving the order. Most actions change only a Loaded
 * state. Idle and Failed pass through unchanged, except for Load, LoadSuccess and LoadFailed. A
 * reorder goes SaveOrder, then PersistOrder, then SaveOrderSuccess or SaveOrderFailure. The
 * pending order stays in state until the reply for that same order arrives. Meanwhile LoadSuccess
 * re-sorts fresh items by that order. The private helpers return updated copies of the item list
 * and leave the current state's list untouched.
 */
package app.fenrivia.reducer

import app.analytics.DrareRioAnalytics
import app.list.actions.ListAction as ListEvent
import app.mvi.Reducer
import app.fenrivia.effect.FenriViaSideEffect
import app.fenrivia.state.FenriViaState
import app.ui.model.ListItem
import app.ui.model.UserListState.ListAddState
import app.ui.model.UserListState.UserList
import listaction.ListAction

/**
 * Maps each ListAction to a new FenriViaState. Loading, deleting and persisting the order are
 * only requested through sideEffectListener and never run here.
 */
class FenriViaReducer :
    Reducer<ListAction, FenriViaState, ListEvent, FenriViaSideEffect> {
    /**
     * Any side effects are sent synchronously before the new state is returned, so listeners see
     * them against the old state.
     */
    override suspend fun reduce(
        action: ListAction,
        state: FenriViaState,
        sideEffectListener: (FenriViaSideEffect) -> Unit,
        eventListener: (ListEvent) -> Unit,
        analytics: (((DrareRioAnalytics) -> Unit) -> Unit)
    ): FenriViaState {
        return when (action) {
            is ListAction.Load -> {
                // A Loaded state keeps its items and only shows progress. Idle and Failed both
                // fall back to Idle until LoadSuccess or LoadFailed arrives.
                sideEffectListener(FenriViaSideEffect.LoadItems(action.fromCache, action.login))
                (state as? FenriViaState.Loaded)?.copy(isLoading = true) ?: FenriViaState.Idle
            }

            is ListAction.SilentUpdate -> {
                // A network reload (fromCache false) is requested for Failed, or for a Loaded
                // whose load is not running. Idle and an in-flight load skip it. The state itself
                // never changes here.
                if (state != FenriViaState.Idle
                    && ((state as? FenriViaState.Loaded)?.isLoading != true)
                ) {
                    sideEffectListener(FenriViaSideEffect.LoadItems(false, action.login))
                }
                state
            }

            ListAction.Close -> {
                sideEffectListener(FenriViaSideEffect.CloseScreen)
                state
            }


            ListAction.DisplayBuyProDialog -> {
                sideEffectListener(FenriViaSideEffect.ShowBuyProDialog)
                state
            }

            is ListAction.LoadSuccess -> {
                if (state is FenriViaState.Loaded) {
                    // Indexes the items currently shown by id, so an add that is still in progress
                    // can be carried over to the reloaded item with the same id.
                    val currentItemsById = state.items.associateBy { it.listId }
                    // With a pending order, incoming items are sorted by it. Example: order [7, 3]
                    // gives the map {7→0, 3→1}. Items [3, 5, 7] become [5, 7, 3], because id 5 has
                    // no index (null) and nullsFirst puts it ahead.
                    val sortedItems = if (state.order.isEmpty()) {
                        action.items.toList()
                    } else {
                        action.items.sortedWith(
                            ItemOrderComparator(
                                nullsFirst(naturalOrder()),
                                state.order.withIndex().associate { it.value to it.index }
                            )
                        )
                    }.map { item ->
                        // Незавершённое добавление в список сохраняется после перезагрузки
                        val currentItem = currentItemsById[item.listId]
                        // Only PROGRESS is carried over. Every other add state takes the freshly
                        // loaded value.
                        if (currentItem?.state == ListAddState.PROGRESS) {
                            item.copy(state = currentItem.state)
                        } else {
                            item
                        }
                    }
                    // Keeps order, error and isSaving, so a save still in flight can match its
                    // SaveOrderSuccess or SaveOrderFailure reply after this reload.
                    FenriViaState.Loaded(
                        items = sortedItems,
                        order = state.order,
                        isLoading = false,
                        isMyProfile = action.isMyProfile,
                        error = state.error,
                        isSaving = state.isSaving
                    )
                } else {
                    // The first load has no pending order, no error and no save running, so the
                    // items are shown as received.
                    FenriViaState.Loaded(
                        action.items, emptyList(), false, action.isMyProfile, null, false
                    )
                }
            }

            is ListAction.LoadFailed -> {
                // When data is already on screen, a failure becomes an error message and the items
                // stay. Without data the screen switches to Failed.
                if (state is FenriViaState.Loaded) {
                    sideEffectListener(FenriViaSideEffect.ShowLoadError(action.error))
                    state.copy(isLoading = false)
                } else {
                    FenriViaState.Failed(action.error)
                }
            }

            is ListAction.CreateListSucceeded -> {
                // The new list starts with no add in progress, is not being deleted, and can be
                // long-clicked and dragged.
                val newItem = UserList(
                    action.listId, action.title, action.description, null, null,
                    action.isPrivate, isLongClickAvailable = true, isDragAvailable = true, ListAddState.NONE, false
                )
                if (state is FenriViaState.Loaded) {
                    // The new list is put first. It is dropped if nothing has loaded yet.
                    state.copy(items = (listOf(newItem) + state.items).toList())
                } else {
                    state
                }
            }

            is ListAction.WantToCreateList -> {
                // Only pro users get the create dialog. Others are offered the purchase instead.
                if (action.isPro) {
                    sideEffectListener(FenriViaSideEffect.ShowCreateList)
                } else {
                    sideEffectListener(FenriViaSideEffect.ShowCreateListBuyPro)
                }
                state
            }

            is ListAction.OpenListActions -> {
                sideEffectListener(FenriViaSideEffect.OpenListActions(action.listId, action.isPro))
                state
            }

            is ListAction.OpenList -> {
                sideEffectListener(
                    FenriViaSideEffect.OpenList(
                        action.login,
                        action.listId,
                        action.title,
                        action.description
                    )
                )
                state
            }

            is ListAction.WantToDeleteList -> {
                // Acts only on Loaded. An unknown listId returns the state directly, with no
                // confirmation shown.
                if (state is FenriViaState.Loaded) {
                    if (action.isPro.not()) {
                        sideEffectListener(FenriViaSideEffect.ShowDeleteListBuyPro)
                    } else {
                        val item = findListItem(state.items, action.listId)
                            ?: return state
                        sideEffectListener(FenriViaSideEffect.ConfirmDeleteList(action.listId, item.title))
                    }
                }
                state
            }

            is ListAction.DeleteListConfirm -> {
                if (state is FenriViaState.Loaded) {
                    sideEffectListener(FenriViaSideEffect.DeleteList(action.listId))
                    // Flags the item while the request runs. SaveOrder leaves flagged items out of
                    // the persisted order.
                    setItemDeleting(state, action.listId, true)
                } else {
                    state
                }
            }

            is ListAction.DeleteListFailed -> {
                // The error is shown in any state. Clearing the flag needs Loaded.
                sideEffectListener(FenriViaSideEffect.ShowError(action.error))

                if (state is FenriViaState.Loaded) {
                    setItemDeleting(state, action.listId, false)
                } else {
                    state
                }
            }

            is ListAction.DeleteListSucceeded -> {
                (state as? FenriViaState.Loaded)?.let { it.copy(items = removeItem(it.items, action.listId)) }
                    ?: state
            }

            is ListAction.WantToUpdateList -> {
                // Same gating as delete: non-pro users get the purchase offer, and an unknown
                // listId ends the action silently.
                if (state is FenriViaState.Loaded) {
                    if (action.isPro.not()) {
                        sideEffectListener(FenriViaSideEffect.ShowUpdateListBuyPro)
                    } else {
                        val item = findListItem(state.items, action.listId)
                            ?: return state
                        sideEffectListener(
                            FenriViaSideEffect.UpdateList(
                                action.listId,
                                item.title,
                                item.description,
                                item.isPrivate
                            )
                        )
                    }
                }
                state
            }

            is ListAction.UpdateListSucceeded -> {
                (state as? FenriViaState.Loaded)
                    ?.let { it.copy(items = renameItem(it.items, action.listId, action.title, action.isPrivate)) }
                    ?: state
            }

            is ListAction.SaveOrder -> {
                (state as? FenriViaState.Loaded)
                    ?.takeUnless {
                        // With no new order and none pending, there is nothing to save. An empty
                        // listWithNewOrder with a pending order resends that pending order.
                        action.listWithNewOrder.isEmpty() && it.order.isEmpty()
                    }
                    ?.let { oldState ->
                        val order = if (action.listWithNewOrder.isEmpty()) {
                            oldState.order
                        } else {
                            // Only UserList entries give ids. Any other ListItem kind in the
                            // dragged list is dropped.
                            action.listWithNewOrder.filterIsInstance<UserList>().map { it.listId }
                        }

                        val list = if (order.isEmpty()) {
                            oldState.items.toList()
                        } else {
                            // Sorts by position in the order, with unknown ids last. Example:
                            // order [7, 3] and items [3, 5, 7] give [7, 3, 5]. Unlike LoadSuccess,
                            // unlisted items go to the end here.
                            oldState
                                .items
                                .sortedWith(
                                    ItemOrderDescComparator(
                                        nullsLast(naturalOrder()),
                                        order.withIndex().associate { it.value to it.index }
                                    )
                                )
                        }

                        // Items being deleted stay visible but are left out of the ids sent to be
                        // saved.
                        val newOrder = list.filter { it.isDeleting.not() }.map { it.listId }

                        sideEffectListener(FenriViaSideEffect.PersistOrder(newOrder))

                        // Stores the sent order so the reply can be matched against it. Any
                        // earlier save error is cleared.
                        oldState.copy(items = list, order = newOrder, error = null, isSaving = true)
                    } ?: state
            }

            is ListAction.Error -> {
                // A null error ends the action with the state unchanged and nothing shown.
                sideEffectListener(FenriViaSideEffect.ShowError(action.error ?: return state))
                state
            }

            is ListAction.SaveOrderSuccess -> {
                (state as? FenriViaState.Loaded)
                    ?.takeIf { listState ->
                        listState.order == action.savedOrder
                    }
                    ?.copy(order = emptyList(), isSaving = false)
                    ?: state
            }

            is ListAction.SaveOrderFailure -> {
                (state as? FenriViaState.Loaded)
                    ?.takeIf { listState ->
                        listState.order == action.unsavedOrder
                    }
                    ?.let { listState ->
                        sideEffectListener(FenriViaSideEffect.ShowError(action.error))
                        // A failure is shown only if it belongs to the order still pending;
                        // replies for older orders are ignored. The order is kept, unlike on
                        // success where it is cleared, so an empty SaveOrder can retry it.
                        listState.copy(error = action.error, isSaving = false)
                    }
                    ?: state
            }
        }
    }

    /**
     * Sets the flag on every item with this id. An unknown id gives an equal list.
     */
    private fun setItemDeleting(
        state: FenriViaState.Loaded,
        listId: Int,
        isDeleting: Boolean
    ): FenriViaState.Loaded {
        val newList = state.items.map {
            if (it.listId == listId) {
                it.copy(isDeleting = isDeleting)
            } else {
                it
            }
        }

        return state.copy(items = newList)
    }

    private fun removeItem(items: List<UserList>, listId: Int): List<UserList> {
        // An unknown id returns the same list instance. Only the first matching item is removed.
        val removeIndex = indexOfItem(items, listId) ?: return items
        val newItems = items.toMutableList()
        newItems.removeAt(removeIndex)

        return newItems
    }

    /**
     * Turns indexOfFirst's -1 into null, so callers can use ?: to handle a missing id.
     */
    private fun indexOfItem(items: List<UserList>, listId: Int): Int? {
        val index = items.indexOfFirst { it.listId == listId }
        return if (index == -1) null else index
    }

    private fun findItem(items: List<UserList>, listId: Int): UserList? {
        return items.firstOrNull { it.listId == listId }
    }

    /**
     * Searches mixed ListItem lists and returns only UserList matches, so other item kinds with
     * any id are never returned.
     */
    private fun findListItem(items: List<ListItem>, listId: Int): UserList? {
        return items.firstOrNull { it is UserList && it.listId == listId } as? UserList
    }

    private fun renameItem(
        items: List<UserList>,
        listId: Int,
        title: String,
        isPrivate: Boolean
    ): List<UserList> {
        val item = findItem(items, listId) ?: return items
        val index = items.indexOf(item)
        if (index == -1) return items
        return items.toMutableList().also {
            // Resetting state to NONE also ends any PROGRESS add state carried over by
            // LoadSuccess.
            it[index] = item.copy(
                title = title,
                isPrivate = isPrivate,
                state = ListAddState.NONE
            )
        }
    }

    /**
     * Orders lists by their position in orderIndex. Ids missing from the map compare as null, and
     * the injected comparator decides where nulls go.
     */
    class ItemOrderComparator(
        private val comparator: Comparator<Int?>,
        private val orderIndex: Map<Int, Int>
    ) : Comparator<UserList> {

        override fun compare(o1: UserList, o2: UserList): Int {
            return comparator.compare(orderIndex[o1.listId], orderIndex[o2.listId])
        }
    }

    /**
     * Compares exactly like ItemOrderComparator. SaveOrder passes nullsLast(naturalOrder()), which
     * gives ascending positions with unknown ids last.
     */
    class ItemOrderDescComparator(
        private val comparator: Comparator<Int?>,
        private val orderIndex: Map<Int, Int>
    ) : Comparator<UserList> {

        override fun compare(o1: UserList, o2: UserList): Int {
            return comparator.compare(orderIndex[o1.listId], orderIndex[o2.listId])
        }
    }
}

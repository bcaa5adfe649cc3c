/*
 * Computes the next list-screen state for each action, and while doing so sends intents through
 * sideEffectListener that ask for loading work (first load, a page, a silent or swipe refresh, a
 * silent update) or report an error. The reducer is built for one ListType, and checkDataType
 * rejects refresh data whose ItemList kind does not match it. State moves from FirstLoadingState
 * or FirstLoadingFailureState into a DefaultScreenState or a PaginatedScreenState. Each screen
 * state carries a loadingState sub-state, and that sub-state decides which later actions take
 * effect and which are ignored. Local edits to the items change the data at once and then request
 * a silent update.
 */
package app.list.state

import app.analytics.DrareRioAnalytics
import app.list.state.ListIntent.ErrorIntent
import app.list.state.ListIntent.FirstLoadIntent
import app.list.state.ListIntent.LoadPageIntent
import app.list.state.ListIntent.RequestSilentUpdateIntent
import app.list.state.ListIntent.SilentRefreshIntent
import app.list.state.ListIntent.SilentRefreshIntent.RefreshType
import app.list.state.ListIntent.SwipeToRefreshIntent
import app.list.state.ListState.DefaultScreenState
import app.list.state.ListState.DefaultScreenState.DefaultLoadingState
import app.list.state.ListState.DefaultScreenState.DefaultLoadingState.SilentRefreshLoadingState
import app.list.state.ListState.FirstLoadingFailureState
import app.list.state.ListState.FirstLoadingState
import app.list.state.ListState.PaginatedScreenState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.LoadingMoreFailureState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.LoadingMoreState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.NoneState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.SilentRefreshFailureState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.SilentRefreshState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.SwipeToRefreshFailureState
import app.list.state.ListState.PaginatedScreenState.PaginatedLoadingState.SwipeToRefreshLoadingState
import app.mvi.Reducer
import app.ui.model.EpisodeListItem
import app.ui.model.ItemList

/**
 * The listType given here is fixed for the reducer's lifetime. Only checkDataType reads it, to
 * decide which ItemList kind a refresh result may carry.
 */
class ListReducer(private val listType: ListType) :
    Reducer<ListAction, ListState, ListEvent, ListIntent> {

    /**
     * Chooses between a plain list and a paged list. PaginatedList carries a pageSize. The
     * page-size test in PageLoaded, however, reads state.listData.pageSize, not this value.
     */
    sealed interface ListType {
        data object DefaultList: ListType
        data class PaginatedList(val pageSize: Int): ListType
    }

    // Rejects refreshed data whose kind does not match the configured list type
    private fun checkDataType(data: ItemList) {
        // Throws IllegalArgumentException when the data kind and listType disagree, for example a
        // DefaultList arriving at a reducer built with PaginatedList(20). It is called before both
        // SilentRefreshResult and SwipeToRefreshResult are applied, so a mismatch never reaches
        // the state.
        if(data is ItemList.DefaultList && listType !is ListType.DefaultList) {
            throw IllegalArgumentException("DefaultListData passed to ${listType::class.java.simpleName} from silent refresh")
        }
        if(data is ItemList.PaginatedList && listType !is ListType.PaginatedList) {
            throw IllegalArgumentException("PaginatedListData passed to ${listType::class.java.simpleName} from silent refresh")
        }
    }


    /**
     * Returns the new state for one action. Intents are emitted synchronously inside the matching
     * branch, before the new state is returned. Where a branch returns the incoming state object,
     * nothing changes. The same holds for FirstLoadFailed, which replaces any state with a
     * FirstLoadingFailureState that holds the error and emits no intent.
     */
    override suspend fun reduce(
        action: ListAction,
        state: ListState,
        sideEffectListener: (ListIntent) -> Unit,
        eventListener: (ListEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): ListState {
        return when(action) {
            // FirstLoad restarts loading from any state. It always emits FirstLoadIntent and
            // discards whatever data the previous state held.
            ListAction.FirstLoad -> {
                sideEffectListener(FirstLoadIntent)
                FirstLoadingState
            }
            is ListAction.FirstLoadFailed -> FirstLoadingFailureState(action.error)
            is ListAction.LoadNextPage -> {
                // Paging applies only to PaginatedScreenState. A DefaultScreenState or either
                // first-loading state returns unchanged.
                when(state) {
                    is PaginatedScreenState -> {
                        with(state.loadingState) {
                            when(this) {
                                is NoneState -> {
                                    // Skips the request when a lastPage is known and has been
                                    // reached, for example currentPage 5 with lastPage 5. When
                                    // lastPage is null, the next page is always requested.
                                    if(state.listData.lastPage != null && state.listData.currentPage >= state.listData.lastPage) {
                                        state
                                    } else {
                                        // Asks for the page after the current one, for example
                                        // currentPage 2 leads to LoadPageIntent(3).
                                        // toLoadingMore(false) records that this load is not
                                        // driven by a silent refresh, which is how PageLoaded and
                                        // LoadMoreFailed later recognise its result.
                                        sideEffectListener(LoadPageIntent(state.listData.currentPage + 1))
                                        state.toLoadingMore(false)
                                    }
                                }
                                is LoadingMoreState,
                                is SwipeToRefreshLoadingState -> state
                                is LoadingMoreFailureState -> {
                                    // A failed load-more is retried the same way it was first
                                    // made. A silent-refresh-driven load is retried as a silent
                                    // refresh of the current page with withLoadingMore set. A
                                    // plain load is retried by requesting currentPage + 1 again.
                                    if(bySilentRefresh) {
                                        sideEffectListener(SilentRefreshIntent(RefreshType.PaginatedListType(
                                            state.listData.currentPage,
                                            true
                                        )))
                                        state.toLoadingMore(true)
                                    } else {
                                        sideEffectListener(LoadPageIntent(state.listData.currentPage + 1))
                                        state.toLoadingMore(false)
                                    }

                                }

                                is SilentRefreshFailureState,
                                is SilentRefreshState,
                                is SwipeToRefreshFailureState -> {
                                    // While a silent refresh is running or has failed, or a swipe
                                    // refresh has failed, loading more goes through a silent
                                    // refresh of currentPage with withLoadingMore = true, not
                                    // through LoadPageIntent. The state is marked as a
                                    // silent-refresh-driven load.
                                    sideEffectListener(
                                        SilentRefreshIntent(RefreshType.PaginatedListType(
                                            currentPage = state.listData.currentPage,
                                            withLoadingMore = true
                                        ))
                                    )
                                    state.toLoadingMore(true)
                                }
                            }
                        }
                    }
                    else -> state
                }
            }
            is ListAction.LoadMoreFailed -> {
                // LoadMoreFailed only moves a plain LoadingMoreState into its failure state.
                // Failures of silent-refresh-driven loads arrive as SilentRefreshFailed instead,
                // so here they leave the state unchanged.
                when(state) {
                    is PaginatedScreenState -> {
                        with(state.loadingState) {
                            when(this) {
                                is PaginatedLoadingState.LoadingMoreState -> {
                                    if(!bySilentRefresh) {
                                        state.toLoadingMoreFailure(false, action.error)
                                    } else {
                                        state
                                    }
                                }
                                else -> state
                            }
                        }
                    }
                    else -> state
                }
            }
            is ListAction.SilentRefreshResult -> {
                // Throws before any state is built if the data kind does not match listType.
                checkDataType(action.data)
                when(action.data) {
                    is ItemList.DefaultList -> {
                        // Silent-refresh data is applied only during the first load, or while a
                        // default list is being swipe-refreshed. In every other state the result
                        // is dropped and the state returns unchanged.
                        if(state is FirstLoadingState ||
                            state is DefaultScreenState && state.loadingState == DefaultLoadingState.SwipeToRefreshLoadingState) {
                            // Builds a new screen state rather than copying, so any earlier
                            // loading sub-state is replaced by NoneLoadingState.
                            DefaultScreenState(
                                listData = action.data,
                                loadingState = DefaultLoadingState.NoneLoadingState
                            )
                        } else {
                            state
                        }
                    }
                    is ItemList.PaginatedList -> {
                        // Same rule as for the default list: the data is accepted only during the
                        // first load or a paginated swipe refresh.
                        if(state is FirstLoadingState ||
                            state is PaginatedScreenState && state.loadingState is PaginatedLoadingState.SwipeToRefreshLoadingState) {
                            // A fresh paginated screen starts with requiredFullUpdate = false. The
                            // local edit actions below set it back to true.
                            PaginatedScreenState(
                                listData = action.data,
                                loadingState = PaginatedLoadingState.NoneState,
                                requiredFullUpdate = false
                            )
                        } else {
                            state
                        }
                    }
                }
            }
            is ListAction.SwipeToRefreshResult -> {
                // Unlike silent-refresh data, swipe data is applied whenever the screen kind
                // matches, whatever the current loading sub-state. During the first-loading states
                // it is ignored.
                checkDataType(action.data)
                when(action.data) {
                    is ItemList.DefaultList -> {
                        when(state) {
                            is DefaultScreenState -> state.copy(
                                listData = action.data,
                                loadingState = DefaultLoadingState.NoneLoadingState
                            )
                            else -> state
                        }
                    }
                    is ItemList.PaginatedList -> {
                        // Replaces all loaded pages with the swiped data and clears
                        // requiredFullUpdate.
                        when(state) {
                            is PaginatedScreenState -> state.copy(
                                listData = action.data,
                                loadingState = PaginatedLoadingState.NoneState,
                                requiredFullUpdate = false
                            )
                            else -> state
                        }
                    }
                }
            }
            is ListAction.PageLoaded -> {
                // Page results are accepted only for a paginated screen that is waiting on a plain
                // load-more.
                when(state) {
                    is PaginatedScreenState -> {
                        when(state.loadingState) {
                            is PaginatedLoadingState.LoadingMoreState -> {
                                // Accepts only a plain load-more whose page is exactly the next
                                // one. For example, with currentPage 3 a result for page 4 is
                                // taken, while a late or repeated result for page 3 or 5 is
                                // dropped.
                                if (!state.loadingState.bySilentRefresh && state.listData.currentPage + 1 == action.page) {
                                    // Only EpisodeListItem entries count toward page fullness.
                                    // Other item types in action.items are still appended below.
                                    val newItemsSize = action.items.count { it is EpisodeListItem }
                                    // A page with fewer episodes than pageSize marks the end. With
                                    // pageSize 20, 12 episodes give isLastPage = true and 20 give
                                    // false. An empty page also gives true.
                                    val isLastPage = newItemsSize < state.listData.pageSize
                                    // clearFooters is applied before the new items are appended,
                                    // so the append works on the cleared list.
                                    val clearedState = state.clearFooters()
                                    // currentPage advances only when at least one episode arrived.
                                    // After an empty page, currentPage stays put, and a later
                                    // LoadNextPage (when lastPage does not block it) asks for the
                                    // same page number again.
                                    clearedState.copy(
                                        listData = clearedState.listData.copy(
                                            items = clearedState.listData.items + action.items,
                                            currentPage = if (newItemsSize > 0) action.page else clearedState.listData.currentPage,
                                            isLastPage = isLastPage,
                                        ),
                                        loadingState = PaginatedLoadingState.NoneState
                                    )
                                } else {
                                    // A silent-refresh-driven load-more, or a page that is not the
                                    // next one, leaves the state untouched.
                                    state
                                }
                            }
                            is PaginatedLoadingState.NoneState,
                            is PaginatedLoadingState.LoadingMoreFailureState,
                            is PaginatedLoadingState.SilentRefreshState,
                            is PaginatedLoadingState.SilentRefreshFailureState,
                            is PaginatedLoadingState.SwipeToRefreshLoadingState,
                            is PaginatedLoadingState.SwipeToRefreshFailureState -> state
                        }
                    }
                    else -> state
                }
            }
            // Swipe refresh starts from any loading sub-state of a loaded screen, including one
            // already swiping. Each call emits SwipeToRefreshIntent again. The paginated state
            // also has clearFooters applied.
            ListAction.SwipeToRefresh -> {
                when(state) {
                    is PaginatedScreenState -> {
                        sideEffectListener(SwipeToRefreshIntent)
                        state.clearFooters().copy(
                            loadingState = PaginatedLoadingState.SwipeToRefreshLoadingState
                        )
                    }
                    is DefaultScreenState -> {
                        sideEffectListener(SwipeToRefreshIntent)
                        state.copy(
                            loadingState = DefaultLoadingState.SwipeToRefreshLoadingState
                        )
                    }
                    is FirstLoadingState,
                    is FirstLoadingFailureState -> state
                }
            }
            is ListAction.SwipeToRefreshFailed -> {
                // A swipe failure counts only while a swipe is in progress, and then emits
                // ErrorIntent.
                when(state) {
                    is PaginatedScreenState -> {
                        when(state.loadingState) {
                            is PaginatedLoadingState.SwipeToRefreshLoadingState -> {
                                sideEffectListener(ErrorIntent(action.error))
                                // The paginated list keeps the error in
                                // SwipeToRefreshFailureState. From there, LoadNextPage and Reload
                                // both move on through a silent refresh.
                                state.copy(
                                    loadingState = PaginatedLoadingState.SwipeToRefreshFailureState(
                                        action.error
                                    )
                                )
                            }
                            else -> state
                        }
                    }
                    is DefaultScreenState -> {
                        when(state.loadingState) {
                            is DefaultLoadingState.SwipeToRefreshLoadingState -> {
                                sideEffectListener(ErrorIntent(action.error))
                                // The default list has no swipe failure sub-state, so it simply
                                // returns to NoneLoadingState after reporting the error.
                                state.copy(
                                    loadingState = DefaultLoadingState.NoneLoadingState
                                )
                            }
                            else -> state
                        }
                    }
                    is FirstLoadingState,
                    is FirstLoadingFailureState -> state
                }
            }
            // Reload re-issues whatever kind of loading fits the current state. The first-loading
            // states restart the first load. Loaded screens refresh without clearing their data.
            ListAction.Reload -> {
                when(state) {
                    is FirstLoadingState -> {
                        sideEffectListener(FirstLoadIntent)
                        FirstLoadingState
                    }
                    is FirstLoadingFailureState -> {
                        sideEffectListener(FirstLoadIntent)
                        FirstLoadingState
                    }
                    is DefaultScreenState -> {
                        when(state.loadingState) {
                            is DefaultLoadingState.NoneLoadingState,
                            is DefaultLoadingState.SilentRefreshLoadingState -> {
                                // An idle default list, or one already refreshing silently,
                                // (re)starts a silent refresh of the whole list.
                                sideEffectListener(SilentRefreshIntent(RefreshType.DefaultListType))
                                state.copy(
                                    loadingState = DefaultLoadingState.SilentRefreshLoadingState
                                )
                            }
                            is DefaultLoadingState.SwipeToRefreshLoadingState -> {
                                // During a swipe, Reload sends SwipeToRefreshIntent again and
                                // keeps the swipe sub-state.
                                sideEffectListener(SwipeToRefreshIntent)
                                state.copy(
                                    loadingState = DefaultLoadingState.SwipeToRefreshLoadingState
                                )
                            }
                        }
                    }
                    is PaginatedScreenState -> {
                        with(state.loadingState) {
                            when(this) {
                                is PaginatedLoadingState.NoneState,
                                is LoadingMoreState,
                                is LoadingMoreFailureState,
                                is SilentRefreshState,
                                is SilentRefreshFailureState,
                                is SwipeToRefreshFailureState -> {
                                    // isLoadingMoreOrFailed decides two things: whether the silent
                                    // refresh also loads more, and which sub-state follows. For
                                    // example, a LoadingMoreFailureState leads to withLoadingMore
                                    // = true and toLoadingMore(true). An idle list leads to
                                    // withLoadingMore = false and toSilentRefresh().
                                    val isLoadMoreRequest = state.isLoadingMoreOrFailed
                                    sideEffectListener(
                                        SilentRefreshIntent(RefreshType.PaginatedListType(
                                            currentPage = state.listData.currentPage,
                                            withLoadingMore = isLoadMoreRequest
                                        ))
                                    )
                                    if(isLoadMoreRequest) {
                                        state.toLoadingMore(true)
                                    } else {
                                        state.toSilentRefresh()
                                    }
                                }
                                is SwipeToRefreshLoadingState -> {
                                    // A paginated swipe in progress is restarted by sending
                                    // SwipeToRefreshIntent again and applying
                                    // toSwipeToRefreshLoading.
                                    sideEffectListener(SwipeToRefreshIntent)
                                    state.toSwipeToRefreshLoading()
                                }
                            }
                        }
                    }
                }
            }
            is ListAction.SilentRefreshFailed -> {
                // Silent-refresh failures are handled according to which sub-state issued the
                // refresh. In any other sub-state the state returns unchanged and no error is
                // reported.
                when(state) {
                    is DefaultScreenState -> {
                        when(state.loadingState) {
                            is SilentRefreshLoadingState -> {
                                // For a default list, only ErrorIntent is emitted. The state
                                // object is returned as is, so loadingState stays
                                // SilentRefreshLoadingState.
                                sideEffectListener(ErrorIntent(action.error))
                                state
                            }
                            else -> state
                        }
                    }
                    is FirstLoadingState,
                    is FirstLoadingFailureState -> state
                    is PaginatedScreenState -> {
                        when(state.loadingState) {
                            is PaginatedLoadingState.SilentRefreshState -> {
                                // For a paginated list, the error is reported and also kept in
                                // SilentRefreshFailureState, from which LoadNextPage or Reload can
                                // retry.
                                sideEffectListener(ErrorIntent(action.error))
                                state.copy(
                                    loadingState = PaginatedLoadingState.SilentRefreshFailureState(
                                        action.error
                                    )
                                )
                            }
                            is PaginatedLoadingState.LoadingMoreState -> {
                                // Only a silent-refresh-driven load-more becomes a load-more
                                // failure here, and no ErrorIntent is sent for it. Plain load-more
                                // failures come through LoadMoreFailed.
                                if(!state.loadingState.bySilentRefresh) {
                                    state
                                } else {
                                    state.toLoadingMoreFailure(true, action.error)
                                }
                            }
                            is PaginatedLoadingState.NoneState,
                            is PaginatedLoadingState.SwipeToRefreshLoadingState,
                            is PaginatedLoadingState.SwipeToRefreshFailureState,
                            is PaginatedLoadingState.LoadingMoreFailureState,
                            is PaginatedLoadingState.SilentRefreshFailureState -> state
                        }
                    }
                }
            }
            is ListAction.RemoveItems -> {
                // Removes every item matching the predicate. If nothing matches, the items keep
                // the same content, but a new state is still built and a silent update is still
                // requested.
                when(state) {
                    is DefaultScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = data.items.filterNot(action.predicate)
                            )
                        ).apply {
                            // apply runs after the new state is built and before it is returned.
                            // The intent is therefore emitted during reduce, and the returned
                            // value is the copied state.
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is PaginatedScreenState -> {
                        // Paginated edits also set requiredFullUpdate = true. The next
                        // silent-refresh or swipe result that is applied clears it again.
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = data.items.filterNot(action.predicate)
                            ),
                            requiredFullUpdate = true
                        ).apply {
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is FirstLoadingState,
                    is FirstLoadingFailureState -> state
                }
            }
            is ListAction.InsertItem -> {
                // Inserts one item at action.index into a new list, so the old state's list is not
                // modified in place.
                when(state) {
                    is DefaultScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = data.items.toMutableList().also { it.add(action.index, action.item) }.toList()
                            )
                        ).apply {
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is PaginatedScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = data.items.toMutableList().also { it.add(action.index, action.item) }.toList()
                            ),
                            requiredFullUpdate = true
                        ).apply {
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }

                    is ListState.FirstLoadingState,
                    is ListState.FirstLoadingFailureState -> state
                }
            }
            is ListAction.TransformItems -> {
                // Applies transform to each item one by one, so the item count and order stay the
                // same.
                when(state) {
                    is DefaultScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = data.items.map { action.transform(it) }
                            )
                        ).apply {
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is PaginatedScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = data.items.map { action.transform(it) }
                            ),
                            requiredFullUpdate = true
                        ).apply {
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is FirstLoadingState,
                    is FirstLoadingFailureState -> state
                }
            }
            is ListAction.TransformList -> {
                // Hands the whole list to transform, which may reorder, add or drop items. Its
                // result replaces the items as returned.
                when(state) {
                    is DefaultScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = action.transform(data.items)
                            )
                        ).apply {
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is PaginatedScreenState -> {
                        val data = state.listData
                        state.copy(
                            listData = data.copy(
                                items = action.transform(data.items)
                            ),
                            requiredFullUpdate = true
                        ).apply {
                            // As with the other edits, a paginated list is flagged with
                            // requiredFullUpdate and a silent update is requested. The
                            // first-loading states have no items to edit and return unchanged.
                            sideEffectListener(RequestSilentUpdateIntent)
                        }
                    }
                    is FirstLoadingState,
                    is FirstLoadingFailureState -> state
                }
            }
        }
    }
}

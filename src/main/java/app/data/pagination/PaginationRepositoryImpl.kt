/*
 * Turns list intents into network requests and feeds the results back to an MVI store as actions.
 * The store is built with a reducer and a first-loading state. After clear() initializes it, each
 * intent the store produces reaches handleSideEffect, which routes it by kind. Loads run as jobs
 * launched in the shared scope. A mutex guards the step that cancels the previous job and starts
 * the next, and isActive checks drop the results of jobs cancelled while a request was in flight.
 * A default list makes one request. A paginated list requests optional leading items, pages zero
 * to N and a remote item count at the same time.
 */
package app.data.pagination

import app.analytics.DrareRioAnalytics
import app.analytics.FileLogger
import app.analytics.Logger
import app.env.EventTracker
import app.list.state.ListAction
import app.list.state.ListEvent
import app.list.state.ListIntent
import app.list.state.ListIntent.SilentRefreshIntent.RefreshType
import app.list.state.ListReducer
import app.list.state.ListReducer.ListType
import app.list.state.ListState
import app.mvi.MviStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ItemList
import app.ui.model.ListItem
import app.ui.model.EpisodeListItem
import app.utils.PageMath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.drarerio.app.data.network.models.error.GenericError

class PaginationRepositoryImpl internal constructor(
    private val analytics: DrareRioAnalytics,
    tag: String,
    private val scope: CoroutineScope,
    private val listType: ListType,
    private val requestItems: (suspend () -> Result<List<ListItem>>)?,
    private val requestForMoreItems: (suspend (Int, Int) -> Result<List<ListItem>>)?,
    private val requestCountOfItems: (suspend () -> Result<Int>)?,
    logger: Logger = FileLogger
) : EventTracker {

    /**
     * The reducer is chosen by listType, and the store starts in the first-loading state before
     * any request has run.
     */
    private val store = MviStore(
        "Pagination_$tag",
        scope,
        ListReducer(listType),
        ListState.FirstLoadingState,
        logger
    )
    /**
     * Held only while a job is cancelled and replaced, never while a request runs, so a new load
     * never waits for an old one to finish.
     */
    private val mutex = Mutex()
    /**
     * Holds the job of a full load for either list type, so each new full load cancels the
     * previous one.
     */
    private var defaultListJob: Job? = null
    /**
     * Holds the job of a single-page load; a full paginated reload cancels it too.
     */
    private var pageJob: Job? = null

    /**
     * Fails construction with IllegalArgumentException when the lambdas that listType needs are
     * missing; requestItems stays optional for a paginated list.
     */
    init {
        when (listType) {
            ListType.DefaultList -> {
                requireNotNull(requestItems)
            }
            is ListType.PaginatedList -> {
                requireNotNull(requestForMoreItems)
                requireNotNull(requestCountOfItems)
            }
        }
    }

    override fun clear() {
        // Starts the store with a FirstLoad action and registers handleSideEffect as the handler
        // for the intents that follow; whatever the last lambda receives is called with analytics.
        store.initialize(ListAction.FirstLoad, ::handleSideEffect) { it(analytics) }
    }

    override fun track(event: ListEvent) {
        store.emitEvent(event)
    }

    override val state: StateFlow<ListState> get() = store.state

    override val events: StateFlow<List<ListEvent>> get() = store.events

    override fun trackAll(events: List<ListEvent>) {
        store.consumeEvents(events)
    }

    override fun dispatch(action: ListAction) {
        store.emitAction(action)
    }

    /**
     * Entry point for every intent the store produces; the load branches suspend only for the
     * mutex, because the requests themselves run in launched jobs.
     */
    suspend fun handleSideEffect(effect: ListIntent) {
        when (effect) {
            is ListIntent.ErrorIntent -> {
                handleErrorSideEffect(effect)
            }
            is ListIntent.FirstLoadIntent -> {
                handleInitialLoadSideEffect()
            }
            is ListIntent.SilentRefreshIntent -> {
                handleSilentRefreshSideEffect(effect)
            }
            is ListIntent.SwipeToRefreshIntent -> {
                handleSwipeToRefreshSideEffect(effect)
            }
            is ListIntent.LoadPageIntent -> {
                handleLoadPageSideEffect(effect)
            }
            is ListIntent.RequestSilentUpdateIntent -> {
                handleDismissSideEffect(effect)
            }
        }
    }

    private fun handleErrorSideEffect(effect: ListIntent.ErrorIntent) {
        // Emits the error event from a new coroutine in scope rather than inline in the handler.
        scope.launch {
            store.emitEvent(ListEvent.ErrorEvent(effect.error))
        }
    }

    /**
     * A first load of a paginated list fetches only page zero, plus the count and any leading
     * items.
     */
    private suspend fun handleInitialLoadSideEffect() {
        when (listType) {
            ListType.DefaultList -> {
                handleLoadDefaultListSideEffect(LoadType.FIRST_LOAD)
            }
            is ListType.PaginatedList -> {
                handleLoadPaginatedListSideEffect(PaginatedLoadType.FirstLoad)
            }
        }
    }

    private suspend fun handleLoadDefaultListSideEffect(type: LoadType) {
        mutex.withLock {
            // Cancelling is cooperative, so the old job may still finish its request; the isActive
            // checks below stop it from emitting anything.
            defaultListJob?.cancel()
            defaultListJob = scope.launch {
                // These checks run inside the job, so a mismatch between the intent and listType
                // throws in the coroutine rather than in the caller.
                require(listType is ListType.DefaultList)
                requireNotNull(requestItems)
                val response: Result<List<ListItem>> = requestItems.invoke()
                when (response) {
                    is Failure -> {
                        // If a newer load cancelled this job while the request was in flight, the
                        // response is dropped.
                        if (!isActive) return@launch
                        // Each trigger reports its failure through its own action, so the reducer
                        // can handle a failed first load apart from a failed refresh.
                        when (type) {
                            LoadType.SWIPE_TO_REFRESH -> {
                                store.emitAction(ListAction.SwipeToRefreshFailed(response.error))
                            }
                            LoadType.FIRST_LOAD -> {
                                store.emitAction(ListAction.FirstLoadFailed(response.error))
                            }
                            LoadType.SILENT_REFRESH -> {
                                store.emitAction(ListAction.SilentRefreshFailed(response.error))
                            }
                        }
                    }
                    is Success -> {
                        if (!isActive) return@launch
                        val items = ItemList.DefaultList(response.data)
                        when (type) {
                            LoadType.SWIPE_TO_REFRESH -> {
                                store.emitAction(ListAction.SilentRefreshResult(items))
                            }
                            LoadType.FIRST_LOAD -> {
                                store.emitAction(ListAction.SilentRefreshResult(items))
                            }
                            LoadType.SILENT_REFRESH -> {
                                store.emitAction(ListAction.SwipeToRefreshResult(items))
                            }
                        }
                    }
                }
            }
        }

    }

    private suspend fun handleLoadPageSideEffect(effect: ListIntent.LoadPageIntent) {
        mutex.withLock {
            // Only the latest page request can deliver; an earlier one still in flight is
            // cancelled.
            pageJob?.cancel()
            pageJob = scope.launch {
                require(listType is ListType.PaginatedList)
                requireNotNull(requestForMoreItems)
                val response: Result<List<ListItem>> =
                    requestForMoreItems.invoke(effect.page, listType.pageSize)
                when (response) {
                    is Failure -> {
                        if (!isActive) return@launch
                        store.emitAction(ListAction.LoadMoreFailed(response.error))
                    }
                    is Success -> {
                        if (!isActive) return@launch
                        // The page index goes with the items so the reducer knows which page
                        // arrived.
                        store.emitAction(ListAction.PageLoaded(effect.page, response.data))
                    }
                }
            }
        }
    }

    private suspend fun handleLoadPaginatedListSideEffect(type: PaginatedLoadType) {
        mutex.withLock {
            // An in-flight single-page load is cancelled as well, so it cannot append to a list
            // that this reload is about to replace.
            pageJob?.cancel()
            defaultListJob?.cancel()
            defaultListJob = scope.launch {
                // source names the response that failed
                fun handleFailure(error: GenericError, source: String) {
                    if (!isActive) return
                    when (type) {
                        PaginatedLoadType.FirstLoad -> {
                            store.emitAction(
                                ListAction.FirstLoadFailed(error)
                            )
                        }
                        PaginatedLoadType.SwipeToRefresh -> {
                            store.emitAction(
                                ListAction.SwipeToRefreshFailed(error)
                            )
                        }
                        is PaginatedLoadType.SilentRefresh -> {
                            store.emitAction(
                                ListAction.SilentRefreshFailed(error)
                            )
                        }
                    }
                }

                require(listType is ListType.PaginatedList)
                requireNotNull(requestForMoreItems)
                requireNotNull(requestCountOfItems)
                // async starts at once, so the leading items, the count and every page are fetched
                // concurrently; when requestItems is null this deferred yields null and that step
                // is skipped.
                val itemsResponseDeferred = async { requestItems?.invoke() }
                val countResponseDeferred = async { requestCountOfItems.invoke() }
                // FirstLoad and SwipeToRefresh refetch page zero only; a silent refresh gets the
                // last page index to refetch from PageMath, using the current page and the
                // loading-more flag.
                val pageCount = when (type) {
                    PaginatedLoadType.FirstLoad,
                    PaginatedLoadType.SwipeToRefresh -> 0
                    is PaginatedLoadType.SilentRefresh -> PageMath.nextPageIndex(type.currentPage, type.withLoadingMore)
                }
                // The range is inclusive, so it holds pageCount + 1 pages; for example, pageCount
                // 2 requests pages 0, 1 and 2.
                val range = (0..pageCount).toList()
                val requestsForMoreList = range.map { page ->
                    async { requestForMoreItems.invoke(page, listType.pageSize) }
                }
                // Collects leading items first and then page items in page order.
                val resultList = mutableListOf<ListItem>()
                val itemsResponseState = itemsResponseDeferred.await()
                when (itemsResponseState) {
                    is Failure -> {
                        // The reload stops here, and the async requests still running are children
                        // of this job; the job ends only after they finish, and their results are
                        // ignored.
                        handleFailure(itemsResponseState.error, "itemsResponseState")
                        return@launch
                    }
                    is Success -> {
                        if (!isActive) return@launch
                        resultList.addAll(itemsResponseState.data)
                    }
                    null -> Unit
                }
                // awaitAll returns results in the order of requestsForMoreList, that is by page
                // index.
                val responsesFromLoadMoreItems: List<Result<List<ListItem>>> =
                    requestsForMoreList.awaitAll()
                // A single failed page fails the whole reload; the error of the lowest-numbered
                // failed page is the one reported.
                responsesFromLoadMoreItems.filterIsInstance<Failure<*>>().firstOrNull()?.let { error ->
                    handleFailure(
                        error.error,
                        "responsesFromLoadMoreItems (size " + responsesFromLoadMoreItems.size
                    )
                    return@launch
                }
                // At this point no result is a Failure, so each one is unpacked as a Success and
                // the pages are joined in order.
                val items = responsesFromLoadMoreItems.flatMap {
                    @Suppress("UNCHECKED_CAST")
                    (it as Success<List<ListItem>>).data
                }
                resultList.addAll(items)
                // The count is awaited last; a failure here is still reported even though every
                // page succeeded.
                val countResponseState = countResponseDeferred.await()
                when (countResponseState) {
                    is Failure -> {
                        handleFailure(countResponseState.error, "countResponseState")
                    }
                    is Success -> {
                        if (!isActive) return@launch
                        val count = countResponseState.data
                        // Only EpisodeListItem entries from the pages are counted; leading items
                        // and other item kinds do not count toward the last-page test.
                        val itemCount = items.filter { it is EpisodeListItem }.count()
                        val size = range.count()
                        val pageSize = listType.pageSize
                        // For example, with pageSize 20 and one page requested, 15 episodes give
                        // 15 < 20, so the list is at its last page; 20 episodes do not.
                        val isLastPage = itemCount < size * pageSize
                        // currentPage is the highest page index fetched, so a later page load can
                        // continue from it.
                        val list = ItemList.PaginatedList(
                            items = resultList,
                            currentPage = pageCount,
                            isLastPage = isLastPage,
                            pageSize = pageSize,
                            allRemoteItemsCount = count
                        )
                        if (!isActive) return@launch
                        when (type) {
                            PaginatedLoadType.FirstLoad -> {
                                store.emitAction(ListAction.SilentRefreshResult(list))
                            }
                            PaginatedLoadType.SwipeToRefresh -> {
                                store.emitAction(ListAction.SilentRefreshResult(list))
                            }
                            is PaginatedLoadType.SilentRefresh -> {
                                store.emitAction(ListAction.SwipeToRefreshResult(list))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun handleDismissSideEffect(effect: ListIntent.RequestSilentUpdateIntent) {
        // Sends a Reload action back through the store, so the reload comes out of the reducer as
        // a new intent instead of starting a request here.
        dispatch(ListAction.Reload)
    }

    private suspend fun handleSilentRefreshSideEffect(effect: ListIntent.SilentRefreshIntent) {
        // The branch follows the intent's refresh type, not listType; if the two disagree, the
        // require checks inside the launched job throw.
        when (val refreshType = effect.type) {
            RefreshType.DefaultListType -> {
                handleLoadDefaultListSideEffect(LoadType.SILENT_REFRESH)
            }
            is RefreshType.PaginatedListType -> {
                handleLoadPaginatedListSideEffect(
                    type = PaginatedLoadType.SilentRefresh(
                        currentPage = refreshType.currentPage,
                        withLoadingMore = refreshType.withLoadingMore
                    )
                )
            }
        }
    }

    /**
     * The swipe refresh reuses the same loaders as the first load; the trigger only changes which
     * action reports the result.
     */
    private suspend fun handleSwipeToRefreshSideEffect(effect: ListIntent.SwipeToRefreshIntent) {
        when (listType) {
            ListType.DefaultList -> {
                handleLoadDefaultListSideEffect(LoadType.SWIPE_TO_REFRESH)
            }
            is ListType.PaginatedList -> {
                handleLoadPaginatedListSideEffect(PaginatedLoadType.SwipeToRefresh)
            }
        }
    }
}

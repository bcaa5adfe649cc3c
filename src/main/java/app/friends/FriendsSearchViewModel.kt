/*
 * Searches a user's friends or followers and pages further user matches into one shared list
 * published through LiveData. Query text enters through updateQuery into a state flow that
 * initialize debounces and hands to searchUsers, which cancels running work, fetches from the
 * profile repository and either replaces the list or refreshes its leading results in place. After
 * a new query succeeds, the search job's completion triggers loadMore, which requests successive
 * pages from the paged search API and appends them. The lists, page counters and both jobs are
 * shared mutable state, touched from coroutines on the main dispatcher.
 */
package app.friends

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.DrareRioAnalytics
import app.analytics.ContentFilter
import app.env.PagedSearchApi
import app.env.ProfileRepository
import app.model.ForceUpdateMode
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import app.ui.model.EmptySmallItem
import app.ui.model.ListItem
import app.ui.model.SpacerItem
import app.util.replaceContents
import app.utils.PageMath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import state.Event
import state.Resource
import java.util.concurrent.CancellationException

class FriendsSearchViewModel(
    private val login: String?,
    private val type: FriendsListType,
    private val profileRepository: ProfileRepository,
    private val userSearchRepository: PagedSearchApi,
    private val analytics: DrareRioAnalytics
) : BaseViewModel() {

    /**
     * Published as the results payload by reference, so later mutations change the list observers
     * already hold; holds search results first, then paged items, then possibly one marker item.
     */
    private val users = mutableListOf<ListItem>()
    /**
     * Kept apart from users so a cache-only refresh can remove and reinsert just these entries at
     * the front.
     */
    private val searchResults = mutableListOf<ListItem>()
    /**
     * StateFlow conflates equal values, so setting the same query and force pair again emits
     * nothing and starts no search.
     */
    private val queryState = MutableStateFlow(Pair("", null as ForceUpdateMode?))
    private var searchJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * Null until the first non-cache search succeeds, so even the initial empty query counts as
     * new.
     */
    private var currentQuery: String? = null
    /**
     * -1 means no page loaded yet; loadMore asks for page + 1, so the first request is page 0.
     */
    private var page = -1
    /**
     * Stays 0 until page 0 succeeds, which lets the first request pass the page check.
     */
    private var totalPages = 0
    private var usersLoaded = false

    val results = MutableLiveData<Resource<List<ListItem>>>()
    val loadingState = MutableLiveData<Event<Boolean>>().apply { value = Event(false) }
    val visibleCount = MutableLiveData<Int>().apply { value = 0 }

    fun getCurrentQuery(): String? = currentQuery

    /**
     * Appends only to a non-empty list, so a marker never appears alone.
     */
    private fun appendItem(item: ListItem) {
        if (users.isNotEmpty()) {
            users += item
            results.value = Resource.Success(users)
        }
    }

    /**
     * Republishes even when nothing was received; the returned size is unused by callers.
     */
    private fun appendReceivedItems(receivedItems: List<ListItem>?): Int {
        if (receivedItems != null) {
            users += receivedItems
        }
        results.value = Resource.Success(users)
        return users.size
    }

    private fun appendPageItems(receivedItems: List<ListItem>?): Int {
        // Markers are removed first so the new page follows real items rather than a marker.
        removeLoadingMarkers()
        return appendReceivedItems(receivedItems)
    }

    private fun removeLoadingMarkers() {
        users.removeAll { isLoadMoreMarker(it) }
        users.removeAll { isProgressMarker(it) }
    }

    private fun isLoadMoreMarker(item: ListItem): Boolean = item is SpacerItem

    private fun isProgressMarker(item: ListItem): Boolean = item is EmptySmallItem

    fun updateQuery(query: String, force: ForceUpdateMode?) {
        queryState.value = Pair(query, force)
    }

    /**
     * Runs inside collectLatest, so a newer query also cancels this call while it is suspended.
     */
    private suspend fun searchUsers(query: String, force: ForceUpdateMode?) {
        runCatching {
            loadMoreJob?.cancel(CancellationException())
            searchJob?.cancel(CancellationException())
        }

        var shouldLoadMore = false
        // coroutineScope returns only after the launched search finishes, so the completion
        // handler below reads the final shouldLoadMore.
        coroutineScope {
            searchJob = launch {
                // Same query without a force mode skips the request entirely.
                if (query != currentQuery || force != null) {
                    analytics.logFilterSelected(ContentFilter.USERS)
                    val isNewQuery = query != currentQuery
                    val forceCacheOnly = force == ForceUpdateMode.FORCE_UPDATE_ONLY_CACHED_DATA

                    results.value = Resource.Loading(false, null)
                    // The last argument is true unless a force mode is set after a list has
                    // loaded; a forced cache-only refresh after a success passes false.
                    when (val response = profileRepository.getFriendsOrFollowers(
                        type,
                        true,
                        login,
                        query,
                        force == null || !usersLoaded
                    )) {
                        is Success -> {
                            // Results from a search cancelled while the request was pending are
                            // dropped.
                            if (isActive) {
                                usersLoaded = true
                                // Cache-only refresh swaps only the earlier search results at the
                                // front, leaving paged items, currentQuery and page unchanged.
                                if (forceCacheOnly) {
                                    users.removeAll(searchResults)
                                    searchResults.replaceContents(response.data)
                                    users.addAll(0, searchResults)
                                } else {
                                    // A non-cache result resets paging and discards previously
                                    // paged items.
                                    currentQuery = query
                                    page = -1
                                    searchResults.replaceContents(response.data)
                                    users.replaceContents(searchResults)
                                }
                                updateVisibleCount()
                                results.value = Resource.Success(
                                    users,
                                    if (isNewQuery) Resource.LoadMode.NEW_SEARCH_QUERY else Resource.LoadMode.DEFAULT
                                )
                                // For a new query, Loading is published again and page 0 is
                                // fetched once the search job completes.
                                if (isNewQuery) {
                                    results.value = Resource.Loading(false, null)
                                    shouldLoadMore = true
                                }
                            }
                        }

                        is Failure -> {
                            if (isActive) {
                                results.value = Resource.Error(false, response.error)
                            }
                        }
                    }
                }
            }
        }

        // A new query loads its first page once the search has finished without failure.
        searchJob?.invokeOnCompletion { cause ->
            if (cause?.cause == null && shouldLoadMore) {
                loadMore()
            }
        }
    }

    private fun showLoadingItem() {
        removeLoadingMarkers()
        appendItem(EmptySmallItem)
    }

    /**
     * Skips adding the SpacerItem when an EmptySmallItem left by a failed page is last, so that
     * item stays.
     */
    private fun showLoadMoreItem() {
        if (users.isEmpty() || users.last() !is EmptySmallItem) {
            removeLoadingMarkers()
            appendItem(SpacerItem)
        }
    }

    private fun updateVisibleCount() {
        // Derived from the list size and page size, e.g. 50 search results give
        // prefetchThreshold(50, 50).
        visibleCount.value = PageMath.prefetchThreshold(users.size, PAGE_SIZE)
    }

    fun loadMore() {
        // Returns before touching loadingState, so an ignored call leaves it as it was.
        if (searchJob?.isActive == true) return
        if (loadMoreJob?.isActive == true) return
        loadingState.value = Event(true)
        loadMoreJob = viewModelScope.launch(Dispatchers.Main) {
            val requestedPage = page + 1
            // Pages 0 through totalPages inclusive are requested; if getLastPage returns 3, pages
            // 0 to 3 load and page 4 is skipped.
            if (requestedPage <= totalPages) {
                analytics.logListLoaded()

                showLoadMoreItem()
                val result = userSearchRepository.searchUsers(currentQuery.orEmpty(), requestedPage, PAGE_SIZE)
                when (result) {
                    is Success -> {
                        if (isActive) {
                            // After the increment page equals requestedPage, so the next call asks
                            // for the following page.
                            page++
                            if (requestedPage == 0) {
                                totalPages = userSearchRepository.getLastPage()
                            }
                            appendPageItems(result.data)
                            updateVisibleCount()
                        }
                    }

                    is Failure -> {
                        if (isActive) {
                            // With items shown, a failed page adds EmptySmallItem instead of
                            // replacing the list with an error.
                            if (users.isNotEmpty()) {
                                this@FriendsSearchViewModel.showLoadingItem()
                            } else {
                                results.value = Resource.Error(false, result.error)
                            }
                        }
                    }
                }
            }
        }
        // Runs on success, failure and cancellation alike, so loadingState always returns to
        // false.
        loadMoreJob?.invokeOnCompletion { loadingState.value = Event(false) }
    }

    override fun initialize() {
        super.initialize()
        // Queries take effect only once this collection starts; the initial empty pair emits after
        // 300 ms and performs the first search.
        viewModelScope.launch(Dispatchers.Main) {
            queryState
                .debounce(300)
                .collectLatest { (query, force) ->
                    searchUsers(query, force)
                }
        }
    }

    companion object {
        /**
         * Used both for page requests and for the visibleCount calculation.
         */
        private const val PAGE_SIZE = 50
    }
}

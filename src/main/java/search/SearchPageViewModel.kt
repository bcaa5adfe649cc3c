/*
 * Builds the list state for one search tab. A pagination repository fetches result counts and
 * pages using the current query and the filters and sorting read from filtersRepository. For
 * paginated states, its state is mapped into display items: tab-specific chips, a found-count
 * header, actor results wrapped in dividers, a suggest button on the last page, or an empty
 * message. initialize ties query changes and refreshEvents to launchSearchShows. eventSource must
 * be assigned before uiState, because uiState maps eventSource.state.
 */
package search

import ru.drarerio.app.R
import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.ActivityApi
import app.env.EventTracker
import app.env.SearchFilterApi
import app.env.SearchRepository
import app.list.state.ListState
import app.list.state.ListState.FirstLoadingState
import app.list.state.ListState.PaginatedScreenState
import app.list.state.ListReducer
import app.model.ContentFeed
import app.network.SettingsStore
import app.ui.base.BaseNetworkViewModel
import app.ui.fragment.dpToPxFloor
import app.ui.sections.ExpandableItem
import app.ui.model.CollectionKind
import app.ui.model.CollectionsChipGroupState
import app.ui.model.ContentType
import app.ui.model.DividerItem
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.ReleasedChipGroupState
import app.ui.model.TextButtonItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.result.Failure
import app.result.Success

class SearchPageViewModel(
    private val searchPage: SearchTab,
    private val login: String?,
    private val searchRepository: SearchFilterApi,
    private val filtersRepository: SearchRepository,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val entityRepository: ActivityApi,
) : BaseNetworkViewModel() {

    var pending = false
    /**
     * Both fetch lambdas read the value at call time, so every count and page request uses the
     * latest text, and null is sent as an empty string.
     */
    val query = MutableStateFlow<String?>(null)
    override val eventSource: EventTracker

    override val uiState: StateFlow<ListState>

    /**
     * Each emission triggers launchSearchShows, but only after initialize has started collecting
     * it.
     */
    val refreshEvents: SharedFlow<Unit> = filtersRepository.searchFlow

    init {
        // Each SearchTab maps to exactly one number for PaginatedList. Because the when is
        // exhaustive, a new tab will not compile until it gets a branch here and in every later
        // when.
        eventSource = PaginationRepositoryImpl(
            analytics = analytics,
            tag = SearchPageViewModel::class.java.simpleName,
            scope = viewModelScope,
            listType = ListReducer.ListType.PaginatedList(
                when (searchPage) {
                    SearchTab.MOVIES,
                    SearchTab.PROFILE_UNWATCHED_MOVIES,
                    SearchTab.PROFILE_WATCHED_MOVIES,
                    SearchTab.RELEASED_MOVIES -> 25
                    SearchTab.SHOWS -> 50
                    SearchTab.ACTORS -> 30
                    SearchTab.USER_COLLECTIONS -> 7
                }
            ),
            requestItems = null,
            requestCountOfItems = {
                val filters = filtersRepository.getFilters()
                val sorting = filtersRepository.getDefaultSorting()
                val query = query.value
                // No count is taken as zero.
                when (val result = searchRepository.countSearchResults(
                    searchPage, login.orEmpty(), filters, sorting, query.orEmpty()
                )) {
                    is Success -> result.withData(result.data ?: 0)
                    is Failure -> result.retype()
                }
            },
            requestForMoreItems = { page, pageSize ->
                val filters = filtersRepository.getFilters()
                val query = query.value
                val sorting = filtersRepository.getDefaultSorting()
                searchRepository.searchByFilters(
                    searchPage, login.orEmpty(), filters, query.orEmpty(), sorting, page, pageSize
                )
            }
        )
        // Only PaginatedScreenState is rebuilt; every other state passes through unchanged.
        // stateIn with Eagerly starts collecting at once, so uiState holds FirstLoadingState
        // before anyone subscribes.
        uiState = eventSource.state.map { state ->
            if (state is PaginatedScreenState) {
                // Items are added in a fixed order: chip group, count header, results, suggest
                // button, then the empty message if nothing else was added.
                val listItems = mutableListOf<ListItem>()
                when (searchPage) {
                    SearchTab.MOVIES,
                    SearchTab.PROFILE_UNWATCHED_MOVIES,
                    SearchTab.PROFILE_WATCHED_MOVIES -> {
                        /* do nothing */
                    }
                    SearchTab.RELEASED_MOVIES -> {
                        listItems.add(ReleasedChipGroupState(ContentType.MOVIES))
                    }
                    SearchTab.SHOWS -> {
                        /* do nothing */
                    }
                    SearchTab.ACTORS -> {}
                    SearchTab.USER_COLLECTIONS -> {
                        listItems.add(CollectionsChipGroupState(tab = CollectionKind.USER_COLLECTIONS))
                    }
                }
                // ACTORS is the only tab with no count header. For the others, the header shows
                // allRemoteItemsCount, which comes from requestCountOfItems.
                val expandableHeaderContentFeed: ContentFeed? =
                    when (searchPage) {
                        SearchTab.MOVIES,
                        SearchTab.PROFILE_UNWATCHED_MOVIES,
                        SearchTab.PROFILE_WATCHED_MOVIES,
                        SearchTab.RELEASED_MOVIES -> ContentFeed.FOUND_MOVIES_COUNT
                        SearchTab.SHOWS -> ContentFeed.FOUND_SHOWS_COUNT
                        SearchTab.ACTORS -> null
                        SearchTab.USER_COLLECTIONS -> ContentFeed.FOUND_COLLECTIONS_COUNT
                    }
                if (expandableHeaderContentFeed != null) {
                    listItems.add(
                        ExpandableItem(
                            feed = expandableHeaderContentFeed,
                            value = state.listData.allRemoteItemsCount,
                        )
                    )
                }
                when (searchPage) {
                    SearchTab.ACTORS -> {
                        // Dividers are added only around a non-empty actor list, so an empty actor
                        // page gets neither.
                        if (state.listData.items.isNotEmpty()) {
                            listItems.add(
                                createHeader(
                                    id = "search_actors_top",
                                )
                            )
                            listItems.addAll(state.listData.items)
                            listItems.add(
                                createHeader(
                                    id = "search_actors_bottom",
                                )
                            )
                        } else {
                            listItems.addAll(state.listData.items)
                        }
                    }
                    else -> {
                        listItems.addAll(state.listData.items)
                    }
                }
                // Example: an authorized user on MOVIES, at page 3 of lastPage 3, not loading
                // more, gets SUGGEST_MOVIE appended. A null lastPage or page 2 of 3 adds nothing.
                if (preferences.isAuthorized && !state.isLoadingMore) {
                    val currentPage = state.listData.currentPage
                    val lastPage = state.listData.lastPage
                    if (lastPage != null && currentPage == lastPage) {
                        when (searchPage) {
                            SearchTab.MOVIES -> {
                                listItems.add(TextButtonItem(TextButtonItem.SuggestType.SUGGEST_MOVIE))
                            }
                            SearchTab.SHOWS -> {
                                listItems.add(TextButtonItem(TextButtonItem.SuggestType.SUGGEST_TV_SHOW))
                            }
                            SearchTab.PROFILE_UNWATCHED_MOVIES,
                            SearchTab.PROFILE_WATCHED_MOVIES,
                            SearchTab.RELEASED_MOVIES,
                            SearchTab.ACTORS,
                            SearchTab.USER_COLLECTIONS -> { /* do nothing */ }
                        }
                    }
                }
                // Every tab except ACTORS has already added a count header, so this message can
                // only appear on ACTORS with no results.
                if (listItems.isEmpty()) {
                    listItems.add(
                        MessageItem(
                            titleString = "", titleRes = R.string.movies_list_item_empty
                        )
                    )
                }
                // Keeps all other state fields and replaces only the items with the decorated
                // list.
                state.copy(
                    listData = state.listData.copy(
                        items = listItems
                    )
                )
            } else {
                state
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, FirstLoadingState)
    }

    override fun initialize() {
        super.initialize()
        viewModelScope.launch {
            // debounce waits until 500 ms pass with no new value. If typing "a", "ab", "abc"
            // happens within that window, only "abc" triggers one launchSearchShows.
            query.debounce(500L).collectLatest {
                launchSearchShows()
            }
        }
        viewModelScope.launch {
            // The compareAndSet retry loop sets query to an empty string even if another writer
            // changes it between the read and the write.
            while (true) {
                val old = query.value
                if (query.compareAndSet(old, "")) {
                    break
                }
            }
        }
        // refreshEvents is collected on Dispatchers.Default, separately from the query pipeline,
        // so a filter refresh does not wait for the debounce.
        viewModelScope.launch(Dispatchers.Default) {
            refreshEvents.collect {
                launchSearchShows()
            }
        }
    }

    /**
     * Starts a new coroutine in viewModelScope rather than as a child of the caller, so
     * collectLatest cancelling its block does not cancel this job.
     */
    private fun launchSearchShows() = viewModelScope.launch(Dispatchers.Default) {
        onCloseClick()
    }

    companion object {
        /**
         * Both the top and bottom actor dividers come from here with the same color and an 8 dp
         * height from dpToPxFloor. Only their ids differ, which keeps the two items distinct in
         * the list.
         */
        private fun createHeader(id: String): DividerItem = DividerItem(
            id = id,
            dividerColorRes = R.color.colorDivider,
            heightPx = dpToPxFloor(8),
        )
    }
}

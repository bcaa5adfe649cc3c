/*
 * Keeps three layers of filter and sorting state for a search screen and turns them into the flows
 * the UI reads. The layers are the applied request (requestState), the last search answer
 * (persistedState) and the user's unconfirmed edits (pendingState); they are combined into one
 * merged pending state. The flows for sorting, loading, state and isSearchActive read that merged
 * state through filtersStateFlow. initialize must run first: it seeds requestState from the
 * implementation's selected filters and sorting, then starts a new search whenever requestState
 * changes and writes each answer into persistedState. setFilterActive, setOrder, removeValue,
 * removeFilter and reset only write pendingState, while resetFilters and clearFilters replace
 * requestState and call refresh, which drops the pending edits.
 */
package app.filters

import app.env.SearchRepository
import app.domain.models.FiltersState
import app.domain.models.orEmpty
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.FilterItem
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.applyOrder
import app.filters2.asFilter
import app.filters2.asSorting
import app.filters2.clearValues
import app.filters2.deactivateAll
import app.filters2.limitMovieYears
import app.filters2.setValueActive
import app.result.Failure
import app.result.Result
import app.result.Success
import app.analytics.FileLogger
import app.ui.fragment.mapNotNullParallel
import ru.drarerio.app.data.network.models.common.ApiSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

// =====================================================================
// Базовый класс
// =====================================================================
abstract class BaseFiltersRepositoryImpl(
    override val identifier: String?,
    private val isPersistentAlwaysAvailable: Boolean
) : SearchRepository {

    /**
     * The search most recently started by updateFiltersAndSort, kept so the next call can cancel
     * it; it is read and written only under the lock on this repository.
     */
    private var job: Deferred<Result<Unit>>? = null

    /**
     * SupervisorJob keeps a failing child, such as one search, from cancelling the eager shared
     * flows and other work in this scope.
     */
    protected val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Filters and sorting from the last stored search answer; null until a search stores one, and
     * refresh leaves a null value as null.
     */
    protected val persistedState = MutableStateFlow<FiltersState?>(null)

    /**
     * Local edits not yet applied; refresh resets it to FiltersState.empty.
     */
    private val pendingState = MutableStateFlow<FiltersState?>(null)

    /**
     * No replay and no buffer, so an emit with no collector is dropped, and with collectors it
     * suspends until each one has taken it.
     */
    protected val searchResultsUpdated = MutableSharedFlow<Unit>()

    /**
     * The applied request; once initialize has run, each new value starts a search.
     */
    protected val requestState = MutableStateFlow(FiltersState.empty)

    /**
     * Read by value when a search is built, so a new query is used by the next search.
     */
    private val searchQuery = MutableStateFlow("")

    protected val queryFlow: StateFlow<String> = searchQuery.asStateFlow()

    // Merges applied, remote pending and local pending states into one pending state.
    protected val pendingSharedFlow: SharedFlow<FiltersState> = combine(
        requestState,
        persistedState,
        pendingState
    ) { applied, remotePending, localPending ->
        logAllFilters("applied", applied)
        logAllFilters("remotePending", remotePending)
        logAllFilters("localPending", localPending)

        // Pools values in the order remote, applied, local; distinctBy keeps the first value seen
        // for each id, so if id "7" is in both the remote and local states, only the remote copy
        // stays. Values are then grouped by their filterAlias.
        val valuesByAlias = remotePending?.filters.orEmpty()
            .asSequence()
            .flatMap { it.values }
            .plus(applied.filters.flatMap { it.values })
            .plus(localPending?.filters.orEmpty().flatMap { it.values })
            .distinctBy { it.id }
            .groupBy { it.filterAlias }

        // Filters follow the same precedence: the first filter seen for an alias is kept, the list
        // is sorted by alias name, each filter gets the pooled values for its alias, and filters
        // left with no values are dropped.
        val allFilters = (
                remotePending?.filters.orEmpty()
                        + applied.filters
                        + localPending?.filters.orEmpty()
                )
            .distinctBy { it.alias }
            .sortedBy { it.alias.toString() }
            .map { filter ->
                val values = valuesByAlias[filter.alias]?.let { values ->
                    when (filter.alias) {
                        // The when has no else branch, so a new FilterAlias constant must get a
                        // branch here. These aliases keep the pooled order, remote values first.
                        FilterAlias.WATCH_STATUS,
                        FilterAlias.SHOW_CATEGORY,
                        FilterAlias.STATUS,
                        FilterAlias.MOVIE_PRODUCTION,
                        FilterAlias.WATCH_ON_DRARERIO,
                        FilterAlias.SORTING -> values

                        // Ids are compared as strings, so "10" sorts before "9".
                        FilterAlias.MOVIE_STATUS -> values.sortedBy { it.id }

                        // Ordered by the text of each value's alias.
                        FilterAlias.WATCH_ONLINE,
                        FilterAlias.WATCH_ONLINE_JUSTWATCH,
                        FilterAlias.GENRE,
                        FilterAlias.COUNTRY,
                        FilterAlias.SHOW_NETWORK,
                        FilterAlias.USER_LIST_WITH -> values.sortedBy { it.alias.toString() }

                        // Numeric ids, largest first; an id that does not parse gives a null key,
                        // which sortedByDescending puts last, e.g. "2021", "1999", then "any".
                        FilterAlias.YEAR,
                        FilterAlias.MOVIE_YEAR_START,
                        FilterAlias.MOVIE_YEAR_END,
                        FilterAlias.AUDIENCE -> values.sortedByDescending { it.id.toIntOrNull() }
                    }
                } ?: emptyList()
                filter.copy(values = values)
            }
            .filter { it.values.isNotEmpty() }
            .toList()

        // Starts from the remote state with the pooled filters passed through deactivateAll, then
        // merges in the applied state and after it the local pending state; both mergeWith calls
        // get true.
        val merged = remotePending.orEmpty()
            .copy(filters = allFilters.deactivateAll())
            .mergeWith(applied, true)
            .mergeWith(localPending, true)

        // limitMovieYears runs last, on the fully merged list.
        val result = merged.copy(filters = merged.filters.limitMovieYears())
        logAllFilters("result", result)
        result
    }
        .shareIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            replay = 1
        )

    /**
     * The merged state again, readable through value. It is null only until combine first emits,
     * and all three sources have starting values, so that happens as soon as the scope runs the
     * eager sharing.
     */
    protected val filtersStateFlow: StateFlow<FiltersState?> = pendingSharedFlow
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    /**
     * Sorting of the merged pending state, served as sorting.
     */
    private val sortingFlow: StateFlow<Sorting?> = filtersStateFlow
        .map { it?.sorting }
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    /**
     * Sorting of the applied request, which getDefaultSorting returns.
     */
    private val appliedSortingFlow: StateFlow<Sorting?> = requestState
        .map { it.sorting }
        .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Counts the filters in the applied request, e.g. two applied filters give 2; served as
     * resultsCount.
     */
    private val resultsCountFlow: StateFlow<Int> = requestState
        .map { it.filters.size }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    /**
     * True once the merged state holds at least one filter; served as loading.
     */
    private val nonEmptyFlow: StateFlow<Boolean> = filtersStateFlow
        .map { it?.filters?.isNotEmpty() == true }
        .stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * The sorting, when present, comes first, followed by the merged filters, as one list for
     * state.
     */
    private val availableFiltersFlow: StateFlow<List<FilterItem>> = filtersStateFlow
        .map { state -> listOfNotNull(state?.sorting) + state?.filters.orEmpty() }
        .stateIn(scope, SharingStarted.Eagerly, emptyList())

    /**
     * True when any merged filter has a current value; sorting alone does not count.
     */
    private val searchActiveFlow: StateFlow<Boolean> = filtersStateFlow
        .map { state -> state?.filters.orEmpty().any { it.currentValues.isNotEmpty() } }
        .stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * The lock covers only the launch; the launched body runs in order, so requestState is seeded
     * before it is collected, and because a StateFlow gives a new collector its current value, the
     * first search uses the seeded request.
     */
    open fun initialize() {
        synchronized(this) {
            scope.launch {
                setInitialFiltersAndSort()
                // Every applied request starts a cached search; since each search cancels the one
                // before it, a quick run of changes ends with only the last search still working.
                requestState
                    .onEach { updateFiltersAndSortAsync("applied", it, true) }
                    .flowOn(Dispatchers.Default)
                    .launchIn(scope)
                pendingSharedFlow
                    .onEach { logAllFilters("pending", it) }
                    .flowOn(Dispatchers.Default)
                    .launchIn(scope)
            }
        }
    }

    /**
     * Applies the merged pending state: it keeps only filters with current values, keeps the
     * sorting only if it has current values, makes that the request, notifies listeners and then
     * drops local edits through refresh.
     */
    override suspend fun resetFilters() {
        val current = filtersStateFlow.value

        val filters = current
            ?.filters
            ?.filter { it.currentValues.isNotEmpty() }
            .orEmpty()

        val currentSorting = current?.sorting

        // A null sorting also counts as empty here, so it stays null.
        val sorting = if (currentSorting?.currentValues.isNullOrEmpty()) null else currentSorting

        requestState.value = FiltersState(filters, sorting)
        searchResultsUpdated.emit(Unit)
        refresh()
    }

    // Adds persistent filters missing from a successful result.
    private suspend fun getAvailableFiltersWithPersistent(
        persistentFilters: List<Filter>?,
        request: FiltersState,
        apiSearch: ApiSearch?,
        fromCache: Boolean
    ): Result<List<Filter>> {
        val result = search(request, apiSearch, fromCache)
        return when (result) {
            is Success -> {
                // Nothing is added unless the flag is set and persistent filters exist; otherwise
                // the search result passes through as is.
                if (isPersistentAlwaysAvailable && !persistentFilters.isNullOrEmpty()) {
                    val aliases = result.data.map { it.alias }.toSet()
                    // Matching is by alias: if the result has GENRE and the persistent filters are
                    // GENRE and YEAR, only YEAR is appended after the result's filters.
                    val missing = persistentFilters.filter { !aliases.contains(it.alias) }
                    if (missing.isNotEmpty()) {
                        return result.copy(data = result.data + missing)
                    }
                }
                result
            }

            is Failure -> result
        }
    }

    override val resultsCount: StateFlow<Int> get() = resultsCountFlow

    /**
     * Reads the applied request, not the merged pending state.
     */
    override suspend fun getFilters() = requestState.value.filters

    override val searchFlow: SharedFlow<Unit> get() = searchResultsUpdated

    override val loading: StateFlow<Boolean> get() = nonEmptyFlow

    override val request: StateFlow<FiltersState> get() = requestState

    override val state: StateFlow<List<FilterItem>> get() = availableFiltersFlow

    override val sorting: StateFlow<Sorting?> get() = sortingFlow

    override val isSearchActive: StateFlow<Boolean> get() = searchActiveFlow

    /**
     * The return inside update leaves the function without touching pendingState when the merged
     * state has no sorting. The stored sorting keeps only the current values of the reordered
     * sorting.
     */
    override suspend fun setOrder(order: ValueItem.SortingValue.SortingOrder) {
        pendingState.update { state ->
            val sorting = filtersStateFlow.value?.sorting ?: return

            val newSorting = sorting.applyOrder(order)
            state.orEmpty().copy(sorting = newSorting.copy(values = newSorting.currentValues))
        }
    }

    /**
     * Acts only on the sorting: the id is marked active in the merged sorting, and if asSorting
     * then yields null, pendingState is left unchanged.
     */
    override suspend fun removeValue(id: String) {
        pendingState.update { state ->
            val sorting = filtersStateFlow.value?.sorting ?: return
            val newSortingItem = sorting.setValueActive(id)
            val newSorting = newSortingItem.asSorting() ?: return

            state.orEmpty().copy(sorting = newSorting)
        }
    }

    final override suspend fun setQuery(query: String) {
        this.searchQuery.value = query
    }

    private fun describeFilter(filter: Filter) =
        "${filter.alias} -> ${filter.values.map { it.alias }}"

    private fun logAllFilters(tag: String, filtersState: FiltersState?) {
        FileLogger.logLazy("filters") {
            describe(filtersState, tag)
        }
    }

    /**
     * Lists only filters that have current values, and prints null for a null state.
     */
    private fun describe(filtersState: FiltersState?, tag: String): String {
        val filters = filtersState?.filters
            ?.filter { it.currentValues.isNotEmpty() }
            ?.joinToString(", ", transform = ::describeFilter)

        return "id: $identifier: $tag -> $filters"
    }

    /**
     * Runs one search after a 100 ms pause: it builds the API search from the current query and
     * request, runs the filter search and loadSearch in parallel, and only if both succeed stores
     * them in persistedState. The first Failure is returned and nothing is stored. The new task
     * replaces job and cancels the previous one, so the pause lets a call that follows quickly
     * cancel this one before any search is made.
     */
    private suspend fun updateFiltersAndSort(
        tag: String?,
        initialRequest: FiltersState?,
        fromCache: Boolean
    ): Result<Unit> =
        supervisorScope {
            val async = async<Result<Unit>>(Dispatchers.Default) {
                delay(100)

                // Синхронный поиск
                val searchRequest = initialRequest ?: requestState.value
                // The query is read here, when the search runs, not when the request changed.
                val taskQuery = queryFlow.value

                // .. ищем по данным
                val filtersSearch = buildSearch(taskQuery, searchRequest.filters)

                // .. запускаем в параллель другие запросы
                val variantsTask = async {
                    // If this fails, the async block returns at once, but it still completes only
                    // after sortingTask ends, as the child of a coroutine must.
                    getAvailableFiltersWithPersistent(getSelectedFilters(), searchRequest, filtersSearch, fromCache)
                }

                val sortingTask = async {
                    loadSearch(searchRequest)
                }

                val updatedFilters: List<Filter> =
                    when (val variantsResult = variantsTask.await()) {
                        is Success -> variantsResult.data
                        is Failure -> return@async variantsResult.retype()
                    }

                val sorting = when (val sortingResult = sortingTask.await()) {
                    is Success -> sortingResult.data
                    is Failure -> return@async sortingResult.retype()
                }

                // Состояние обновляется, пока корутина активна или фильтров ещё нет
                if (isActive || persistedState.value?.filters.isNullOrEmpty()) {
                    // isActive turns false only when this task was cancelled, for example by a
                    // newer search.
                    persistedState.update {
                        FiltersState(updatedFilters, sorting)
                    }
                    // Sent only together with a store, so listeners see the new persistedState
                    // when they react.
                    searchResultsUpdated.emit(Unit)
                }
                // Logs even when the result was not stored.
                logAllFilters(tag ?: "sync", persistedState.value)

                Success(Unit)
            }
            // Under the lock the previous task is cancelled and this one takes its place, so at
            // most one registered search is left running.
            synchronized(this@BaseFiltersRepositoryImpl) {
                job?.cancel()
                job = async
            }
            // If a newer call cancelled this task, await throws CancellationException; syncFilters
            // passes it to its caller, while updateFiltersAndSortAsync catches it.
            async.await()
        }

    /**
     * Starts a search without waiting for it; cancellation by a newer search is only logged, and a
     * Failure result is dropped.
     */
    private fun updateFiltersAndSortAsync(
        tag: String,
        filtersState: FiltersState,
        fromCache: Boolean
    ) {
        scope.launch {
            supervisorScope {
                try {
                    updateFiltersAndSort(tag, filtersState, fromCache)
                } catch (inCase: CancellationException) {
                    FileLogger.logLazy("filters") { "updateFiltersAndSortAsync -> failed by cancellation" }
                }
            }
        }
    }

    /**
     * Searches with the current request and query without the cache and returns the outcome to the
     * caller.
     */
    override suspend fun syncFilters(): Result<Unit> =
        updateFiltersAndSort(null, null, false)

    /**
     * Empties the applied request, which starts a new search once initialize has run, then drops
     * local edits.
     */
    override suspend fun clearFilters() {
        requestState.value = FiltersState.empty
        searchResultsUpdated.emit(Unit)
        refresh()
    }

    /**
     * Builds the local edits from the merged state with clearValues applied to every filter;
     * requestState is untouched, so no search is started.
     */
    override suspend fun reset() {
        pendingState.update {
            val state = filtersStateFlow.value.orEmpty()
            state.copy(filters = state.filters.map(Filter::clearValues))
        }
    }

    /**
     * Returns without change before the first merged state exists. The base is the whole merged
     * state, not the previous pending state, and filters for which asFilter gives null are left
     * out.
     */
    override suspend fun setFilterActive(isActive: Boolean, filterAlias: FilterAlias, valueId: String) {
        pendingState.update {
            val state = filtersStateFlow.value ?: return
            val filters = state.filters.setValueActive(isActive, filterAlias, valueId)
            state.copy(filters = mapNotNullParallel(filters) { filter -> filter.asFilter() })
        }
    }

    /**
     * Seeds the applied request from getSelectedFilters and getCurrentSorting, keeping only
     * filters and sorting that have current values.
     */
    private suspend fun setInitialFiltersAndSort() {
        supervisorScope {
            val filters = getSelectedFilters()
            val sorting = getCurrentSorting()
                ?.let { if (it.currentValues.isEmpty()) null else it }

            val activeFilters = filters
                .filter { it.currentValues.isNotEmpty() }
                .map(Filter::asFilter)

            val filtersState = FiltersState(activeFilters, sorting)
            requestState.value = filtersState
            searchResultsUpdated.emit(Unit)
        }
    }

    /**
     * Builds the local edits from the merged state, with clearValues applied to the filters whose
     * alias matches.
     */
    override suspend fun removeFilter(filterAlias: FilterAlias) {
        pendingState.update {
            val filtersState = filtersStateFlow.value ?: return
            val updateState = mapNotNullParallel(filtersState.filters) { filter ->
                when (filter.alias == filterAlias) {
                    true -> filter.clearValues()
                    else -> filter
                }
            }
            filtersState.copy(filters = updateState)
        }
    }

    /**
     * Drops local edits and merges the applied request into the remote state after deactivateAll;
     * this mergeWith gets false. Before the first stored search, the remote state is null and only
     * the pending state is cleared.
     */
    override suspend fun refresh() {
        val state = requestState.value
        pendingState.value = FiltersState.empty

        persistedState.update { remote ->
            if (remote == null) {
                null
            } else {
                remote.copy(filters = remote.filters.deactivateAll()).mergeWith(state, false)
            }
        }
    }

    override suspend fun getDefaultSorting() = appliedSortingFlow.value
}

/*
 * Exposes the values of the single filter chosen by filterAlias to a searchable value-picker
 * screen. Repository state feeds allValues, which derives activeValues and hasActiveValues and,
 * combined with the debounced query, uiData. Every flow is started eagerly in viewModelScope, so
 * each already holds a value before the screen collects it. A sync runs at construction and
 * whenever screenRefresher invokes its onUpdate callback, and sync failures reach errors as
 * one-shot events. Selecting or resetting values writes through the repository, and the changed
 * list returns only via its state flow.
 */
package filtervalues

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.env.SearchRepository
import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.ValueItem
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event
import kotlin.time.Duration.Companion.milliseconds

class FilterValuesViewModel(
    private val filterAlias: FilterAlias,
    private val filtersRepository: SearchRepository
) : BaseViewModel() {

    /**
     * Only the last query held for 150 ms passes to debouncedQuery, so typing "a", "ab", "abc"
     * quickly filters once, for "abc".
     */
    private val queryState: MutableStateFlow<String> = MutableStateFlow("")
    val debouncedQuery = queryState.asStateFlow()
        .debounce(150.milliseconds)
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Null both before the repository emits and when no Filter carries this alias, which keeps
     * "not found" apart from an empty value list.
     */
    private val allValues: StateFlow<List<ValueItem.FilterValue>?> = flow {
        filtersRepository.state.collect { allFilters ->
            val currentFilter = allFilters
                .filterIsInstance<Filter>()
                .find { it.alias == filterAlias }

            this.emit(currentFilter?.values)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val activeValues: StateFlow<List<ValueItem.FilterValue>> = flow {
        allValues.collect {
            // A null list becomes empty here, so consumers of activeValues never see null.
            emit(it?.filter { v -> v.isActive } ?: emptyList())
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val hasActiveValues: StateFlow<Boolean> = flow {
        activeValues.collect { emit(it.isNotEmpty()) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Values whose title contains the search query, ignoring case; all values for a blank query.
    val uiData: StateFlow<List<ValueItem.FilterValue>?> = combine(
        allValues,
        debouncedQuery
    ) { values, searchQuery ->

        if (searchQuery.isBlank()) {
            values
        } else {
            // A null list stays null while searching, so uiData is null whenever allValues is.
            values?.filter { value ->
                val title = value.title
                // A value with a null title is hidden whenever the query is not blank.
                title?.contains(searchQuery, ignoreCase = true) == true
            }
        }
    }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val refreshEvent = MutableLiveData<Event<Unit>>()

    private val loading = MutableLiveData<Event<Boolean>>()
    val errors = MutableLiveData<Event<GenericError>>()

    val screenRefresher = LifecycleAwareScreenRefresher2(
        onUpdate = {
            loadFilterValues()
        }
    )

    init {
        loadFilterValues()
    }

    /**
     * Success needs no handling here because values reach the screen only through
     * the repository state. postValue is used because this runs off the main thread.
     */
    private fun loadFilterValues() = viewModelScope.launch(Dispatchers.Default) {
        val searchResult = filtersRepository.syncFilters()

        when (searchResult) {
            is Success -> Unit
            is Failure -> errors.postValue(Event(searchResult.error))
        }
    }

    private suspend fun setValueActive(
        active: Boolean,
        filterAlias: FilterAlias,
        valueId: String
    ) {
        // Brackets the repository call with true and then false, so the flag stays true for as
        // long as the suspend call runs.
        loading.postValue(Event(true))

        filtersRepository.setFilterActive(
            isActive = active,
            filterAlias = filterAlias,
            valueId = valueId
        )

        loading.postValue(Event(false))
    }

    fun onFilterValueSearchQueryChanged(query: String) =
        viewModelScope.launch(Dispatchers.Default) {
            // StateFlow skips a value equal to the current one, so repeating the same query causes
            // no new search.
            queryState.value = query
        }

    fun onFilterValueSelected(
        isActive: Boolean,
        value: ValueItem.FilterValue
    ) = viewModelScope.launch(Dispatchers.Default) {
        setValueActive(
            active = isActive,
            filterAlias = value.filterAlias,
            valueId = value.id
        )
    }

    fun onResetButtonClicked() = viewModelScope.launch(Dispatchers.Default) {
        loading.postValue(Event(true))

        // Clears the whole filter named by the constructor alias, not a single value.
        filtersRepository.removeFilter(filterAlias)

        loading.postValue(Event(false))
    }
}

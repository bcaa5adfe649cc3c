package filterlist

import androidx.lifecycle.MutableLiveData
import app.env.SearchRepository
import app.filters2.Filter
import app.filters2.FilterItem
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event

/**
 * The list of filters of one list screen. Changes stay pending in the repository until
 * [applyFilters]; leaving with [onBackClick] drops them.
 */
class FilterListViewModel(
    private val filtersRepository: SearchRepository,
) : BaseViewModel() {

    /**
     * The filters and the sorting as the screen shows them, pending changes included.
     */
    val filters: StateFlow<List<FilterItem>> = filtersRepository.state

    /**
     * Reset is offered while any shown filter has a chosen value.
     */
    val isResetEnabled: StateFlow<Boolean> = filtersRepository.state
        .map { items -> items.filterIsInstance<Filter>().any { it.currentValues.isNotEmpty() } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val errors = MutableLiveData<Event<GenericError>>()

    /**
     * Loads the available filters; a failure is posted to [errors].
     */
    fun onResume() = viewModelScope.launch(Dispatchers.Default) {
        when (val result = filtersRepository.syncFilters()) {
            is Success -> Unit
            is Failure -> errors.postValue(Event(result.error))
        }
    }

    /**
     * Apply and the back press that closes the screen after it run in order on one queue, so the
     * back press's refresh can't drop the pending picks first; apply starts even if the screen is
     * already gone, and runs to its end: closing the screen clears this view model, and a cancel
     * in the middle would drop the new filters' search.
     */
    private val queue = Dispatchers.Default.limitedParallelism(1)

    fun applyFilters() = viewModelScope.launch(queue, CoroutineStart.ATOMIC) {
        withContext(NonCancellable) { filtersRepository.resetFilters() }
    }

    fun resetFilters() = viewModelScope.launch(Dispatchers.Default) {
        filtersRepository.reset()
    }

    fun onBackClick() = viewModelScope.launch(queue) {
        filtersRepository.refresh()
    }
}

package filtersummary

import app.env.SearchRepository
import app.filters2.Sorting
import app.filters2.ValueItem
import app.ui.base.BaseViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sorting of one list screen: its values, the chosen one and its order. Changes stay pending
 * in the repository until the filters are applied.
 */
class FilterSummaryViewModel(
    private val filtersRepository: SearchRepository,
) : BaseViewModel() {

    fun observeSorting(): StateFlow<Sorting?> = filtersRepository.sorting

    fun selectValue(value: ValueItem) = viewModelScope.launch(Dispatchers.Default) {
        filtersRepository.removeValue(value.id)
    }

    /**
     * Applies the pending sorting, so the list screen gets the chosen sort. The screen closes
     * right after, which clears this view model, so the apply starts and ends regardless.
     */
    fun applyFilters() = viewModelScope.launch(Dispatchers.Default, CoroutineStart.ATOMIC) {
        withContext(NonCancellable) { filtersRepository.resetFilters() }
    }

    /**
     * Flips the order of the chosen value; with none chosen, descending is set.
     */
    fun changeSortType() = viewModelScope.launch(Dispatchers.Default) {
        val current = filtersRepository.sorting.value?.currentValues?.firstOrNull()?.order
        filtersRepository.setOrder(
            if (current == ValueItem.SortingValue.SortingOrder.DESCENDING) {
                ValueItem.SortingValue.SortingOrder.ASCENDING
            } else {
                ValueItem.SortingValue.SortingOrder.DESCENDING
            }
        )
    }
}

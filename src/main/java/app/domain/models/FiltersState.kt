/*
 * Pairs a filter list with an optional sorting, and merges another state into this one.
 */
package app.domain.models

import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.mergeWith

data class FiltersState(
    val filters: List<Filter>,
    val sorting: Sorting?,
) {
    companion object {
        val empty: FiltersState
            get() = FiltersState(filters = emptyList(), sorting = null)
    }

    suspend fun mergeWith(other: FiltersState?, ignoreCounters: Boolean): FiltersState {
        other ?: return this
        // A null sorting here stays null whatever the other state holds; ignoreCounters only
        // affects the filter list merge.
        return copy(
            filters = filters.mergeWith(other.filters, ignoreCounters),
            sorting = sorting?.mergeWith(other.sorting),
        )
    }
}

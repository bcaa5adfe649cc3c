/*
 * Writes a filters state back into the repository, setting the sorting first and then the filters.
 */
package app.filters

import app.domain.models.FiltersState
import kotlinx.coroutines.coroutineScope

class ApplyFiltersState(private val repository: BaseFiltersRepositoryImpl) {
    suspend operator fun invoke(model: FiltersState) {
        coroutineScope {
            // When the sorting is null, the repository's sorting is left as it was.
            model.sorting?.let { sorting -> repository.setSorting(sorting) }
            repository.setFilters(filters = model.filters)
        }
    }
}

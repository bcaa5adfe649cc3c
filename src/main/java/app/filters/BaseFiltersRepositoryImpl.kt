package app.filters

import app.analytics.FileLogger
import app.domain.models.FiltersState
import app.filters2.Filter
import app.result.Failure
import app.result.Result
import app.result.Success
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

// =====================================================================
// Базовый класс
// =====================================================================
abstract class BaseFiltersRepositoryImpl(
    initialQuery: String?,
    fromCache: Boolean
) {

    // Храним JOB поиска
    private var askAndSearchJob: Job? = null

    /**
     * Any earlier search is cancelled before a new one starts, so only the latest request can
     * update state.
     */
    protected suspend fun updateFiltersAndSortAsync(query: String? = null, initialRequest: FiltersState? = null, fromCache: Boolean) {
        askAndSearchJob?.cancel()
        askAndSearchJob = null

        // coroutineScope suspends here until the async block inside it completes.
        askAndSearchJob = coroutineScope {
            async {
                try {
                    updateFiltersAndSort(query, initialRequest, fromCache)
                } catch (inCase: CancellationException) {
                    FileLogger.logLazy("filters") { "updateFiltersAndSortAsync -> failed by cancellation" }
                }
            }
        }
    }

    private suspend fun updateFiltersAndSort(query: String?, initialRequest: FiltersState?, fromCache: Boolean) {
        coroutineScope {
            val deferred = async<Result<Unit>> {
                // A search cancelled within 100 ms ends here, before any request is sent.
                delay(100)

                // Синхронный поиск
                val searchRequest = initialRequest ?: filtersFlow.value
                val taskQuery = query ?: queryFlow.value

                // .. ищем по данным
                val filtersSearch = buildSearch(taskQuery, searchRequest?.filters)

                // .. запускаем в параллель другие запросы
                val variantsTask = async {
                    // Filter variants and sorting load concurrently. A failure of either ends the
                    // search without touching state.
                    applyFilters(getSelectedFilters(), searchRequest, filtersSearch, fromCache)
                }

                val sortingTask = async {
                    loadSearch(searchRequest)
                }

                // The variants result is awaited first, so its failure is returned even when
                // sorting also failed.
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
                if (isActive || filterFlow.value.isEmpty()) {
                    // Filters and sorting are replaced together in a single state update.
                    stateFlow.update {
                        FiltersState(updatedFilters, sorting)
                    }
                }

                Success(Unit)
            }
            deferred.await()
        }
    }
}

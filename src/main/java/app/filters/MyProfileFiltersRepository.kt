/*
 * Keeps the my-TV-shows filters and sorting in the SettingsStore on top of
 * ProfileShowFiltersRepository. Reads come straight from the store, while each setter first runs
 * the parent's setter and then persists the same value.
 */
package app.filters

import app.domain.models.FiltersState
import app.filters2.Filter
import app.filters2.Sorting
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import ru.drarerio.app.R

internal class MyProfileFiltersRepository(
	private val preferences: SettingsStore
) : ProfileShowFiltersRepository(null) {

	override suspend fun getCurrentSorting(): Sorting? {
		return preferences.myTvShowsSorting
	}

	override suspend fun setFilters(filters: List<Filter>) {
		super.setFilters(filters)
		preferences.setMyTvShowsFilters(filters)
	}

	override suspend fun setSorting(sorting: Sorting) {
		super.setSorting(sorting)
		preferences.setMyTvShowsSorting(sorting)
	}

	override suspend fun loadSearch(request: FiltersState): Result<Sorting?> {
		val defaultSorting = super.loadSearch(request)
		return when(defaultSorting) {
			is Failure -> defaultSorting
			is Success -> Success(defaultSorting.data?.copy(
				values = defaultSorting.data.values.map {
					// Only the value whose alias is "settings" gets a new label; a Failure, or a
					// Success holding null, passes through unchanged.
					return@map if(it.alias == "settings")
						it.copy(titleRes = R.string.movie_sorting_settings)
					else it
				}
			))
		}
	}

	override suspend fun getSelectedFilters(): List<Filter> {
		return preferences.myTvShowsFilters.orEmpty()
	}
}

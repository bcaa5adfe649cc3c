/*
 * Keeps a profile movie list's filters and sorting under the released-movies keys of the
 * SettingsStore in place of the parent's empty stubs; search, built searches and sorting options
 * still come from ProfileMovieFilters.
 */
package app.filters

import app.env.MovieApi
import app.filters2.Filter
import app.filters2.Sorting
import app.network.SettingsStore
import ru.drarerio.app.data.network.models.common.ProfileMoviesType

internal class ProfilePreferencesFilters(
	type: ProfileMoviesType,
	login: String?,
	moviesRepository: MovieApi,
	private val preferences: SettingsStore,
) : ProfileMovieFilters(null, type, login, moviesRepository) {

	override suspend fun getCurrentSorting(): Sorting? {
		return preferences.releasedMoviesSorting
	}

	override suspend fun setFilters(filters: List<Filter>) {
		preferences.setReleasedMoviesFilters(filters)
	}

	/**
	 * A missing stored list reads as an empty one.
	 */
	override suspend fun getSelectedFilters(): List<Filter> {
		return preferences.releasedMoviesFilters.orEmpty()
	}

	override suspend fun setSorting(sorting: Sorting) {
		preferences.setReleasedMoviesSorting(sorting)
	}
}

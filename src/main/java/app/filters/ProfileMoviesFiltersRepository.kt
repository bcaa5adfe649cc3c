/*
 * Keeps the sorting and filters for profile movie lists in the watched-movies slots of
 * SettingsStore, while ProfileMovieFilters, given the type, login and MovieApi, supplies the rest.
 * The slots do not depend on type or login, so every instance shares them.
 */
package app.filters

import app.env.MovieApi
import app.filters2.Filter
import app.filters2.Sorting
import app.network.SettingsStore
import ru.drarerio.app.data.network.models.common.ProfileMoviesType

internal class ProfileMoviesFiltersRepository(
    type: ProfileMoviesType,
    login: String?,
    moviesRepository: MovieApi,
    private val preferences: SettingsStore
) : ProfileMovieFilters(null, type = type, login = login, moviesRepository = moviesRepository) {

    override suspend fun getCurrentSorting(): Sorting? = preferences.watchedMoviesSorting

    override suspend fun setFilters(filters: List<Filter>) {
        preferences.setWatchedMoviesFilters(filters)
    }

    override suspend fun getSelectedFilters(): List<Filter> =
        preferences.watchedMoviesFilters.orEmpty()

    override suspend fun setSorting(sorting: Sorting) {
        preferences.setWatchedMoviesSorting(sorting)
    }
}

/*
 * Supplies filtering and sorting for one profile movie list, chosen by ProfileMoviesType. The type
 * fixes the list kind that search asks MovieApi for, adds a released status to built searches for
 * RELEASED, and picks the label of the first sorting option. Storage of filters and sorting is
 * left empty here, so subclasses override those members to persist state.
 */
package app.filters

import app.domain.MovieStatus
import app.domain.models.FiltersState
import app.env.MovieApi
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.toMovieSearch
import app.result.Result
import app.result.Success
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiSearch
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch

internal open class ProfileMovieFilters(
	identifier: String? = null,
	private val type: ProfileMoviesType,
	private val login: String?,
	private val moviesRepository: MovieApi
) : BaseFiltersRepositoryImpl(identifier, isPersistentAlwaysAvailable = false) {

	/**
	 * Fixed at construction; the when has a branch for each ProfileMoviesType value, so search
	 * always sends one of these three list kinds.
	 */
	private val movieFilterType: MovieFilterType = when(type) {
		ProfileMoviesType.UNWATCHED -> MovieFilterType.PROFILE_UNWATCHED
		ProfileMoviesType.WATCHED -> MovieFilterType.PROFILE_WATCHED
		ProfileMoviesType.RELEASED -> MovieFilterType.RELEASED_MOVIES
	}

	override suspend fun search(
		request: FiltersState,
		apiSearch: ApiSearch?,
		fromCache: Boolean
	): Result<List<Filter>> {
		// A search that is not an ApiMovieSearch is sent as the empty search instead of failing the
		// cast.
		return moviesRepository.getMovies(
			type = movieFilterType,
			login = login,
			search = apiSearch as? ApiMovieSearch ?: ApiMovieSearch.NULL,
			fromCache = fromCache
		)
	}

	/**
	 * These stubs store nothing, so getSelectedFilters always returns an empty list and
	 * getCurrentSorting returns null unless a subclass overrides them.
	 */
	override fun setYears(years: List<Int>) {}
	override suspend fun getCurrentSorting(): Sorting? = null
	override suspend fun getSelectedFilters(): List<Filter> = emptyList()
	override suspend fun setFilters(filters: List<Filter>) {}
	override suspend fun setSorting(sorting: Sorting) {}

	override suspend fun buildSearch(query: String?, filters: List<Filter>): ApiMovieSearch {
		val defaultFilters = filters.toMovieSearch(null, query)
		val apiSearch = when(type) {
			ProfileMoviesType.UNWATCHED, ProfileMoviesType.WATCHED -> defaultFilters
			// For RELEASED the built search keeps the query and filters, but its status is set to
			// the API alias of MovieStatus.RELEASED; the other two types send the search
			// unchanged.
			ProfileMoviesType.RELEASED -> defaultFilters.copy(status = MovieStatus.RELEASED.toApiStatus().apiAlias)
		}
		return apiSearch
	}

	override suspend fun loadSearch(request: FiltersState): Result<Sorting?> {
		// Returns the same six options on every call, all descending, with "watchedAt" first and
		// the only active one.
		val sortingValues = listOf(
			ValueItem.SortingValue(
				alias = "watchedAt",
				isActive = true,
				order = ValueItem.SortingValue.SortingOrder.DESCENDING,
				title = null,
				titleRes = when (type) {
					// Only this option's label varies: WATCHED shows last_watched, while UNWATCHED
					// and RELEASED both show unwatched.
					ProfileMoviesType.UNWATCHED -> R.string.unwatched
					ProfileMoviesType.WATCHED -> R.string.last_watched
					ProfileMoviesType.RELEASED -> R.string.unwatched
				}
			),
			ValueItem.SortingValue(
				alias = "relevance",
				isActive = false,
				order = ValueItem.SortingValue.SortingOrder.DESCENDING,
				title = null,
				titleRes = R.string.sort_relevance
			),
			ValueItem.SortingValue(
				alias = "title",
				isActive = false,
				order = ValueItem.SortingValue.SortingOrder.DESCENDING,
				title = null,
				titleRes = R.string.sort_title
			),
			ValueItem.SortingValue(
				alias = "rating",
				isActive = false,
				order = ValueItem.SortingValue.SortingOrder.DESCENDING,
				title = null,
				titleRes = R.string.sort_rating
			),
			ValueItem.SortingValue(
				alias = "watched",
				isActive = false,
				order = ValueItem.SortingValue.SortingOrder.DESCENDING,
				title = null,
				titleRes = R.string.sort_watched
			),
			ValueItem.SortingValue(
				alias = "year",
				isActive = false,
				order = ValueItem.SortingValue.SortingOrder.DESCENDING,
				title = null,
				titleRes = R.string.sort_year
			),
		)
		return Success(Sorting(sortingValues, null, titleRes = R.string.sort_type))
	}
}

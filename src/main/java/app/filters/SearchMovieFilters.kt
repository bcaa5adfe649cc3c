/*
 * Supplies filtering and sorting for the general movie search. Searches go to MovieApi as the
 * SEARCH list with no login, built from the query and filters alone. Nothing is stored: the
 * setters do nothing and the current sorting is null, but an optional initial SearchFilter is
 * turned into the starting selection.
 */
package app.filters

import app.domain.models.FiltersState
import app.env.MovieApi
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.toMovieSearch
import app.mapper.ApiFilterMapper
import app.result.Result
import app.result.Success
import searchfilter.SearchFilter
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiSearch
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch

internal open class SearchMovieFilters(
	identifier: String?,
	private val initialFilter: SearchFilter?,
	private val moviesRepository: MovieApi,
	private val apiFilterToFilterItem: ApiFilterMapper
) : BaseFiltersRepositoryImpl(identifier, isPersistentAlwaysAvailable = true) {

	/**
	 * Exposes the identifier passed to the constructor as this repository's identifier.
	 */
	override val identifier: String? = identifier

	override suspend fun search(
		request: FiltersState,
		apiSearch: ApiSearch?,
		fromCache: Boolean
	): Result<List<Filter>> {
		// Always asks for the SEARCH list with no login. A search that is not an ApiMovieSearch is
		// sent as the empty search instead of failing the cast.
		return moviesRepository.getMovies(
			type = MovieFilterType.SEARCH,
			login = null,
			search = apiSearch as? ApiMovieSearch ?: ApiMovieSearch.NULL,
			fromCache = fromCache
		)
	}

	/**
	 * These calls keep nothing, so each read of the selected filters again returns only what the
	 * initial filter gives.
	 */
	override fun setYears(years: List<Int>) {}
	override suspend fun getCurrentSorting(): Sorting? = null
	override suspend fun setFilters(filters: List<Filter>) {}
	override suspend fun setSorting(sorting: Sorting) {}

	/**
	 * Unlike the profile lists, no status or other field is added to the built search.
	 */
	override suspend fun buildSearch(query: String?, filters: List<Filter>): ApiMovieSearch {
		return filters.toMovieSearch(null, query)
	}

	override suspend fun loadSearch(request: FiltersState): Result<Sorting?> {
		// Five fixed options, all descending, with "relevance" first and the only active one;
		// there is no "watchedAt" option here.
		val sortingValues = listOf(
			ValueItem.SortingValue(
				alias = "relevance",
				isActive = true,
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

	override suspend fun getSelectedFilters(): List<Filter> {
		// With no initial filter the selection is empty; otherwise it is one Filter holding one
		// active value taken from it, with a count of 0, no priority and a select limit read from
		// its filterAlias.
		return initialFilter?.let {
			listOf(
				Filter(
					alias = it.filterAlias,
					values = listOf(
						ValueItem.FilterValue(
							filterAlias = it.filterAlias,
							alias = it.valueAlias,
							isActive = true,
							title = it.valueTitle,
							titleRes = null,
							count = 0,
							priority = null
						)
					),
					maxSelectCount = it.filterAlias.maxSelectCount,
					title = null,
					titleRes = it.titleRes
				)
			)
		}.orEmpty()
	}
}

package app.profile

import app.env.MovieApi
import app.env.SearchFilterApi
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.getSortKey
import app.filters2.toMovieSearchWithDefaults
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.mapCollection
import app.ui.model.ListItem
import search.SearchPage
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType

class ProfileMovieSearchRepositoryImpl(
    private val moviesRepository: MovieApi,
) : SearchFilterApi {

    override suspend fun searchByFilters(
        searchPage: SearchPage,
        login: String,
        filters: List<Filter>,
        query: String,
        sorting: Sorting?,
        page: Int,
        pageSize: Int,
    ): Result<List<ListItem>> {
        // Searching without a profile or released movie page throws IllegalArgumentException while
        // the arguments are built, before any request is sent.
        return when (
            val result = moviesRepository.getProfileMovies(
                filterType = searchPage.toProfileMoviesType(),
                username = login,
                filter = filters.toMovieSearchWithDefaults(
                    sorting?.getSortKey(),
                    query,
                ),
                page = page,
                pageSize = pageSize,
            )
        ) {
            is Success -> result.withData(
                result.data.mapCollection { it.toDetails(isSearchNeeded = false) }
            )

            is Failure -> result.retype()
        }
    }

    override suspend fun countSearchResults(
        searchPage: SearchPage,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String,
    ): Result<Int> {
        // This uses MovieFilterType, not ProfileMoviesType, but accepts the same three pages; any
        // other page throws before the request.
        return when (
            val result = moviesRepository.countMovies(
                filterType = searchPage.toMovieFilterType(),
                username = login,
                filter = filters.toMovieSearchWithDefaults(
                    sorting?.getSortKey(),
                    query,
                ),
            )
        ) {
            is Success -> result.withData(result.data)
            is Failure -> result.retype()
        }
    }

    // region Private API

    private fun SearchPage.toMovieFilterType(): MovieFilterType {
        return when (this) {
            SearchPage.PROFILE_WATCHED_MOVIES -> MovieFilterType.PROFILE_WATCHED
            SearchPage.PROFILE_UNWATCHED_MOVIES -> MovieFilterType.PROFILE_UNWATCHED
            SearchPage.RELEASED_MOVIES -> MovieFilterType.RELEASED_MOVIES

            // Listing every other constant instead of using else keeps this when exhaustive, so a
            // new SearchPage constant will not compile until it is mapped here.
            SearchPage.SHOWS,
            SearchPage.ACTORS,
            SearchPage.MOVIES,
            SearchPage.USER_COLLECTIONS,
            -> throw IllegalArgumentException("toMovieFilterType -> Check your SearchPage")
        }
    }

    private fun SearchPage.toProfileMoviesType(): ProfileMoviesType {
        return when (this) {
            SearchPage.PROFILE_WATCHED_MOVIES -> ProfileMoviesType.WATCHED
            SearchPage.PROFILE_UNWATCHED_MOVIES -> ProfileMoviesType.UNWATCHED
            SearchPage.RELEASED_MOVIES -> ProfileMoviesType.RELEASED

            // Same rejected pages as toMovieFilterType; keep the two lists in step.
            SearchPage.SHOWS,
            SearchPage.ACTORS,
            SearchPage.MOVIES,
            SearchPage.USER_COLLECTIONS,
            -> throw IllegalArgumentException("toProfileMoviesType -> Check your SearchPage")
        }
    }

    // endregion
}

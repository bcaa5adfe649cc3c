package app.network.movies

import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.UrlFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.error.DrareRioError

class ApiRepositoryImpl() : ApiRepository {

    /**
     * Fetch a Show by ID. If the show is already in the cache then that version will be returned.
     *
     * @param showId Show ID
     * @param seasonNumber Season number passed along with the show request
     * @param save Determine whether to save the result to cache or not
     */
    override suspend fun getShowById(showId: Int, seasonNumber: Int?, save: Boolean): Result<ApiShow> =
        coroutineScope {
            // First of all, check content for restriction to show by ID method.
            val onRestrictedShowUrl =
                UrlFactory.instance.buildScreenUrl(screen = UrlFactory.Screen.SHOW, showId = showId).toString()
            val showMetaInboundEntity = apiClient.getMetaDetail(onRestrictedShowUrl)
            // Restriction is checked before the cache, so a restricted show is refused even when a
            // cached copy exists.
            if (showMetaInboundEntity?.isRestricted == true) {
                return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
            }

            // Then check the cache.
            val cachedShow = apiClient.getSeasonShow(showId, seasonNumber, save)
            // A cache hit is returned as is, without the genre and list merge below.
            if (cachedShow != null) return@coroutineScope Success(cachedShow)

            // All four requests start before any await. On an early return, coroutineScope still
            // waits for the remaining ones to finish.
            val genresMapAsync = async(Dispatchers.IO) { getAllGenres() }
            val metaDetailAsync = async(Dispatchers.IO) { fetchMetaDetail(onRestrictedShowUrl) }
            val showInListsAsync = async(Dispatchers.IO) { fetchShowInLists(listOf(showId)) }
            val showAsync = async(Dispatchers.IO) { showByIdFetch(showId, save, seasonNumber) }

            // Fetch all available genres
            val genresMap = genresMapAsync.await().run {
                if (this is Success) data else return@coroutineScope this.retype()
            }

            // Fetch meta detail and check content restriction
            val metaDetail = metaDetailAsync.await().run {
                if (this is Success) data else return@coroutineScope this.retype()
            }
            // The restriction is checked again on the freshly fetched meta detail.
            if (metaDetail.isRestricted == true) return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)

            // Fetch official top and trends (if this show is available)
            val showInLists = showInListsAsync.await().run {
                // Only one ID was requested, so only the first entry matters. Null leaves top250
                // and trends null.
                if (this is Success) data.firstOrNull() else return@coroutineScope this.retype()
            }

            val showSuccess = showAsync.await().run {
                // This result already has type Result<ApiShow>, so it is returned as is.
                if (this is Success) this else return@coroutineScope this
            }
            val showResult = showSuccess.data

            // Genre IDs missing from genresMap are dropped. Null genreIds leave genres null.
            val genres = showResult.genreIds?.mapNotNull { genreId ->
                genresMap[genreId]
            }?.toCollection(arrayListOf())
            val show = showResult.copy(
                genres = genres,
                top250 = showInLists?.top250,
                trends = showInLists?.trends
            )

            apiClient.saveShow(show = show, save = save)
            showSuccess.copy(data = show)
        }

}

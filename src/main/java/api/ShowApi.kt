/*
 * Declares the suspending show queries: catalog search and counting, top, trending and named
 * lists, filters, genres, trailers, people, and show, season and episode details. Each method
 * returns its payload inside Result. countShows, searchShowsCatalog and getShowFilters all take an
 * ApiShowSearch, so one filter object can drive a total, its pages and the filter options.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.ApiPerson
import ru.drarerio.app.data.network.models.ApiShowTrends
import ru.drarerio.app.data.network.models.ApiTrailer
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiGenre
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.common.ApiShowFromCatalog
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.shows.ApiFilter
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import ru.drarerio.app.data.network.models.shows.ApiShowSearch
import ru.drarerio.app.data.network.models.shows.ApiShowTop
import ru.drarerio.app.data.network.models.shows.ApiTopRequestBody
import ru.drarerio.app.data.network.models.shows.ApiUserRatedEpisode
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow

interface ShowApi {
  suspend fun getRelatedShows(showId: Int, limit: Int?): Result<List<ApiShowSummary>>
  suspend fun getShowUserRatings(showId: Int, count: Int?): Result<List<ApiUserRatedShow>>
  suspend fun countShows(filters: ApiShowSearch): Result<Int>
  /**
   * page and pageSize select the slice of results matching the same filters that countShows
   * totals.
   */
  suspend fun searchShowsCatalog(filters: ApiShowSearch, page: Int, pageSize: Int): Result<List<ApiShowFromCatalog>>
  suspend fun getTopShows(mode: ApiTopRequestBody, count: Int): Result<List<ApiShowTop>>
  suspend fun getListShows(listName: String): Result<List<ApiShowSummary>>
  suspend fun getShowFilters(search: ApiShowSearch, fromCache: Boolean): Result<List<ApiFilter>>
  suspend fun getShowTrends(count: Int, days: Int): Result<ApiShowTrends>
  /**
   * The key type is Int?, so the map may hold a genre under a null key.
   */
  suspend fun getGenres(): Result<Map<Int?, ApiGenre>>
  suspend fun getTrailers(showId: Int): Result<List<ApiTrailer>>
  suspend fun getEpisodeWatchCount(episodeId: Int): Result<Int>
  /**
   * The Result may hold null rather than a show; seasonNumber may be null and withEpisodes asks
   * for episodes with the details.
   */
  suspend fun getShowDetails(showId: Int, seasonNumber: Int?, withEpisodes: Boolean): Result<ApiShow?>
  /**
   * Takes two separate cache flags, fromCache and forceFromCache, unlike the single flag of
   * getShowFilters.
   */
  suspend fun getSeasonEpisodes(showId: Int, seasonNumber: Int, fromCache: Boolean, forceFromCache: Boolean): Result<List<ApiEpisodeSummary>>
  suspend fun getEpisodeUserRatings(episodeId: Int, count: Int?): Result<List<ApiUserRatedEpisode>>
  suspend fun getEpisodeDetails(episodeId: Int, ignoreRestriction: Boolean): Result<ApiShowEpisode>
  suspend fun getPersonDetails(personId: Int): Result<ApiPerson>
  /**
   * Like getShowDetails, the Result may carry null instead of a show.
   */
  suspend fun getShowInfo(showId: Int): Result<ApiShow?>
}

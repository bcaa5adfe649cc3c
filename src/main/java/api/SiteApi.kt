/*
 * Declares suspending site queries for page metadata by URL, products with an optional cache read,
 * and trending shows, each wrapped in Result.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiMetaDetail
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.site.ApiProduct

interface SiteApi {
  suspend fun getMetaDetail(url: String): Result<ApiMetaDetail>
  suspend fun getProducts(fromCache: Boolean): Result<List<ApiProduct>>
  suspend fun getTrendingShows(count: Int): Result<List<ApiShowSummary>>
}

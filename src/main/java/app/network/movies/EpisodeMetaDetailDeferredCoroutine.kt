/*
 * Asks the repository for the meta detail at a URL and returns its Result unchanged.
 */
package app.network.movies

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiMetaDetail

suspend fun episodeMetaDetailDeferredCoroutine(apiRepositoryImpl: ApiRepositoryImpl, url: String): Result<ApiMetaDetail> {
    return apiRepositoryImpl.getEpisodeMetaDetail(url)
}

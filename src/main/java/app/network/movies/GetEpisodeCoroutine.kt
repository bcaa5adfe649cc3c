/*
 * Loads a show episode by id, using locally stored data first and checking the restricted flag
 * before returning anything. A locally stored meta detail is checked first, and then a locally
 * stored episode is returned directly. Otherwise the meta detail and the episode are fetched at
 * the same time on the IO dispatcher, in the caller's scope.
 */
package app.network.movies

import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.UrlFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode

suspend fun getEpisodeCoroutine(coroutineScope: CoroutineScope, episodeId: Int, apiRepositoryImpl: ApiRepositoryImpl, allowRestricted: Boolean): Result<ApiShowEpisode> {
    val instance = UrlFactory.instance
    // The episode screen URL is the key for the meta detail, both locally and remotely.
    val episodeUrl = instance.buildScreenUrl(UrlFactory.Screen.EPISODE, episodeId, null as Int?).toString()
    // Cached meta detail: refuse restricted content early
    val localMetaDetail = apiRepositoryImpl.api.getMetaDetail(episodeUrl)
    if (localMetaDetail?.isRestricted == true && !allowRestricted) {
        return Failure(DrareRioError.CONTENT_RESTRICTED)
    }
    val localEpisode = apiRepositoryImpl.api.getShowEpisode(episodeId)
    // A stored episode is returned without a remote restriction check, so only the stored meta
    // detail above can block it.
    if (localEpisode != null) {
        return Success(localEpisode)
    }
    // Load meta detail and episode in parallel
    val deferred = coroutineScope.async(Dispatchers.IO) { episodeMetaDetailDeferredCoroutine(apiRepositoryImpl, episodeUrl) }
    val deferred2 = coroutineScope.async(Dispatchers.IO) { episodeDeferredCoroutine(apiRepositoryImpl, episodeId) }
    val metaDetail = when (val result = deferred.await()) {
        is Success -> result.data
        is Failure -> return result.toFailure()
    }
    if (metaDetail.isRestricted == true && !allowRestricted) {
        return Failure(DrareRioError.CONTENT_RESTRICTED)
    }
    var showEpisode = when (val result2 = deferred2.await()) {
        is Success -> result2.data
        is Failure -> return result2.toFailure()
    }
    val restricted = metaDetail.isRestricted
    // Flags from the meta detail replace the episode's own. Restricted episodes get here only when
    // allowRestricted is true, and they are returned but not saved locally.
    showEpisode = showEpisode.copy(hideComments = metaDetail.hideComments, isRestricted = restricted)
    if (metaDetail.isRestricted != true) apiRepositoryImpl.api.saveEpisode(showEpisode)
    return Success(showEpisode)
}

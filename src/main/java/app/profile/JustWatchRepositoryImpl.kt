/*
 * Adapts JustWatchApi to ContentStatusApi: availability is passed straight through, and a status
 * lookup fetches the content's JustWatch URL result and rewraps its data as the UI model.
 */
package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success
import api.JustWatchApi
import app.ui.model.ContentId
import app.ui.model.UiJustWatchContent

class JustWatchRepositoryImpl(
    private val apiJustWatchRepository: JustWatchApi,
) : app.env.ContentStatusApi {

    override suspend fun isContentAvailable(): Boolean =
        apiJustWatchRepository.isJustWatchEnabled()

    override suspend fun getContentStatus(contentId: ContentId): Result<UiJustWatchContent> =
        when (val result = apiJustWatchRepository.getJustWatchUrl(contentId)) {
            is Success -> result.withData(result.data.toUi())
            is Failure -> result.cast()
        }
}

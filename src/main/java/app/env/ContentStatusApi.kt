/*
 * Checks content availability as a bare Boolean, and fetches one ContentId's status wrapped in
 * Result.
 */
package app.env

import app.result.Result
import app.ui.model.ContentId
import app.ui.model.UiJustWatchContent

interface ContentStatusApi {
    suspend fun isContentAvailable(): Boolean

    suspend fun getContentStatus(contentId: ContentId): Result<UiJustWatchContent>
}

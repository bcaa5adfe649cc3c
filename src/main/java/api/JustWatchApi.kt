/*
 * A non-suspending-style bare Boolean check, then a lookup by ContentId that is wrapped in Result.
 */
package api

import app.result.Result
import app.ui.model.ContentId
import ru.drarerio.app.data.network.models.justwatch.ApiJustWatchContent

interface JustWatchApi {
    suspend fun isJustWatchEnabled(): Boolean
    suspend fun getJustWatchUrl(contentId: ContentId): Result<ApiJustWatchContent>

}

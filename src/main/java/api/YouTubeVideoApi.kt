/*
 * Fetches video info for one URL string and returns it wrapped in Result.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiYouTubeVideoInfo

interface YouTubeVideoApi {
    suspend fun fetchYouTubeVideoInfo(url: String): Result<ApiYouTubeVideoInfo>
}

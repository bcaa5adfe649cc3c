/*
 * Looks up video info by one URL, where success may be null, or by a list of URLs in one call.
 */
package app.env

import app.result.Result
import app.ui.model.UiYouTubeVideoInfo

interface VideoApi {
    suspend fun getVideoByUrl(url: String): Result<UiYouTubeVideoInfo?>
    suspend fun getVideosByUrls(videoUrls: List<String>): Result<List<UiYouTubeVideoInfo>>
}

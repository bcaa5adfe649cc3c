/*
 * Copies the API YouTube video fields one-to-one into the UI model, in the order type, thumbnail
 * URL, title, author name and HTML.
 */
package app.mapper

import app.ui.model.UiYouTubeVideoInfo
import ru.drarerio.app.data.network.models.common.ApiYouTubeVideoInfo

class YouTubeVideoInfoMapper : Mapper<ApiYouTubeVideoInfo, UiYouTubeVideoInfo> {

    override suspend fun map(from: ApiYouTubeVideoInfo): UiYouTubeVideoInfo {
        with(from) {
            return UiYouTubeVideoInfo(type, thumbnail_url, title, author_name, html)
        }
    }
}

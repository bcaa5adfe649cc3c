/*
 * Describes a news entry in an episode list, along with the screen orientation it is laid out for.
 */
package app.ui.model

import app.content.ImageCategory
import app.content.ImageSize
import app.model.ScreenOrientation
import ru.drarerio.app.data.network.models.news.ApiNewsAuthor

data class UiNewsItem(
    val orientation: ScreenOrientation,
    val id: Int,
    val title: String,
    val alias: String,
    val foreword: String,
    val publishedAt: String,
    val author: ApiNewsAuthor?,
    val source: String?,
    val video: String = "",
    val commentsTotal: Int = 0,
    val commentsNew: Int = 0,
    val imageHash: String?,
    val blurHash: String?,
    val isPinned: Boolean,
    val imageType: ImageCategory = ImageCategory.NEWS,
    val imageSize: ImageSize = ImageSize.SIZE_1920,
) : EpisodeListItem

/*
 * Maps a network news summary into its UI model: present text is trimmed, missing text becomes an
 * empty string and missing counts become 0.
 */
package app.mapper

import app.ui.model.UiNewsSummary
import app.util.parseOffsetDateTime
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

class NewsSummaryMapper : Mapper<ApiNewsSummary, UiNewsSummary> {

    override suspend fun map(from: ApiNewsSummary): UiNewsSummary {
        // publishedAt stays null when absent, imageHash takes only the first image untrimmed, and
        // isPinned is true only for an explicit true, so null gives false.
        return UiNewsSummary(
            id = from.id ?: 0,
            title = from.title?.trim() ?: "",
            alias = from.alias?.trim() ?: "",
            foreword = from.foreword?.trim() ?: "",
            publishedAt = from.publishedAt?.parseOffsetDateTime(),
            imageHash = from.images?.firstOrNull(),
            blurHash = from.imageInfo?.blurhash,
            author = from.author,
            source = from.source?.trim() ?: "",
            video = from.video?.trim() ?: "",
            commentsTotal = from.commentsTotal ?: 0,
            commentsNew = from.commentsNew ?: 0,
            isPinned = from.isPinned == true,
        )
    }
}

package app.mapper

import app.model.ScreenOrientation
import app.ui.fragment.DateFormatter
import app.ui.model.UiNewsItem
import app.ui.model.UiNewsSummary
import app.util.DateUtils

class ApiNewsToUiNews : Mapper<UiNewsSummary, UiNewsItem> {

    override suspend fun map(from: UiNewsSummary): UiNewsItem {
        // A missing publishedAt, or either conversion step giving null, shows "N/A". The header is
        // always PORTRAIT, and a missing video becomes an empty string.
        return UiNewsItem(
            header = ScreenOrientation.PORTRAIT,
            id = from.id,
            title = from.title,
            alias = from.alias,
            foreword = from.foreword,
            publishedAt =  from.publishedAt
                ?.let { DateUtils.toLocalDateTime2(it) }
                ?.let { DateFormatter.formatDateTime(it) } ?: "N/A",
            author = from.author,
            source = from.source,
            videoURL = from.video.orEmpty(),
            commentsTotal = from.commentsTotal,
            commentsNew = from.commentsNew,
            imageHash = from.imageHash,
            blurHash = from.blurHash,
            isPinned = from.isPinned,
        )
    }
}

package app.mapper

import app.model.ScreenOrientation
import app.ui.fragment.formatDateTime
import app.ui.model.UiNewsItem
import app.ui.model.UiNewsSummary
import app.util.DateUtils

class ApiNewsToUiNews : Mapper<UiNewsSummary, UiNewsItem> {

    override suspend fun map(from: UiNewsSummary): UiNewsItem {
        // A missing publishedAt, or either conversion step giving null, shows "N/A". The orientation
        // is always PORTRAIT, and a missing video becomes an empty string.
        return UiNewsItem(
            orientation = ScreenOrientation.PORTRAIT,
            id = from.id,
            title = from.title,
            alias = from.alias,
            foreword = from.foreword,
            publishedAt =  from.publishedAt
                ?.let { DateUtils.toLocalDateTime(it) }
                ?.formatDateTime() ?: "N/A",
            author = from.author,
            source = from.source,
            video = from.video.orEmpty(),
            commentsTotal = from.commentsTotal,
            commentsNew = from.commentsNew,
            imageHash = from.imageHash,
            blurHash = from.blurHash,
            isPinned = from.isPinned,
        )
    }
}

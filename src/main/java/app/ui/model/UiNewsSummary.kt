/*
 * News summary list item; publish time, image hash, blur hash, author, source and video may each
 * be absent.
 */
package app.ui.model

import java.time.OffsetDateTime
import ru.drarerio.app.data.network.models.news.ApiNewsAuthor

/**
 * author keeps the network model type ApiNewsAuthor, not a UI-specific type.
 */
data class UiNewsSummary(
    val id: Int,
    val title: String,
    val alias: String,
    val foreword: String,
    val publishedAt: OffsetDateTime?,
    val imageHash: String?,
    val blurHash: String?,
    val author: ApiNewsAuthor?,
    val source: String?,
    val video: String?,
    val commentsTotal: Int,
    val commentsNew: Int,
    val isPinned: Boolean,
) : UiItem

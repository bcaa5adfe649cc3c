/*
 * Summarizes an episode for lists, and can turn itself into an UnwatchedEpisodeItem for the
 * unwatched-episodes view.
 */
package app.ui.model

import app.util.DateUtils
import java.time.OffsetDateTime

data class UiEpisodeSummary(
    val id: Int,
    val title: String,
    val showId: Int?,
    val seasonNumber: Int,
    val episodeNumber: Int?,
    val airDateUTC: OffsetDateTime?,
    val imageHash: String?,
    val blurHash: String?,
    val shortName: String,
    val commentsCount: Int,
    val commentsNew: Int,
    val isSpecial: Boolean,
    val hasEmbed: Boolean,
    val runtime: Int?,
    val show: ShowSummary?,
) : UiItem {
    /**
     * A non-null air date goes through DateUtils.toLocalDateTime, and null stays null; the
     * checkbox starts unchecked and not loading, and both integer arguments are 0.
     */
    fun toViewItem(isVerticalUnwatchedList: Boolean, isCompactView: Boolean): UnwatchedEpisodeItem =
        UnwatchedEpisodeItem(this, airDateUTC?.let { DateUtils.toLocalDateTime(it) }, CheckBoxState(isLoading = false, isChecked = false), 0, 0, isVerticalUnwatchedList, isCompactView)
}

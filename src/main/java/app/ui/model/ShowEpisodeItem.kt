/*
 * Episode row model whose aired flag and formatted air date are computed on first access and then
 * cached for the life of the instance.
 */
package app.ui.model

import settings.AppSettings
import app.util.DateUtils
import java.time.LocalDateTime

data class ShowEpisodeItem(
    val id: Int,
    val title: String,
    val shortName: String,
    val fullShortName: String,
    val commentsCount: Int,
    private val commentsNew: Int,
    val airDateUTC: LocalDateTime?,
    val seasonNumber: Int,
    val hasEmbed: Boolean,
    val watchState: CheckBoxState,

    private val showId: Int?,

    val isSpecial: Boolean,
    val isIgnored: Boolean,

    ) : EpisodeListItem {

    /**
     * Lazy delegates are not constructor properties, so equals, hashCode and copy ignore them, and
     * each copy recomputes its own value.
     */
    val isAired: Boolean by lazy {
        this.computeAired()
    }

    val airDateText: String by lazy {
        this.formatAirDate()
    }

    /**
     * AppSettings.dateFormatter is read once, at first access, so a later formatter change does
     * not alter this instance's text.
     */
    private fun formatAirDate(): String {
        return DateUtils.formatDateTimeUtc(
            dateTime = airDateUTC, dateFormat = AppSettings.dateFormatter
        )
    }

    private fun computeAired(): Boolean {
        return DateUtils.isInFuture(airDateUTC)
    }
}

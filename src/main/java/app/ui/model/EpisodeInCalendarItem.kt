/*
 * Holds one episode's data for a calendar list: air date, days until airing, show titles and
 * status, and cover hashes, with image category and size defaulting to show covers at CoverCell's
 * M size.
 */
package app.ui.model

import app.calendar.CalendarEntry
import app.content.ImageCategory
import app.content.ImageSize
import java.time.LocalDateTime
import ru.drarerio.app.ui.custom.cells.CoverCell

data class EpisodeInCalendarItem(
    val id: Int,
    val title: String,
    val showId: Int,
    val airDateString: String,
    val airDate: LocalDateTime,
    val daysToAir: Int,
    val shortName: String,
    val showTitle: String,
    val showTitleOriginal: String,
    val showStatus: ShowStatus,
    val displayOriginalTitles: Boolean,
    val showImageHash: String?,
    val showBlurHash: String?,
    val imageType: ImageCategory = ImageCategory.SHOWS,
    val imageSize: ImageSize = CoverCell.Size.M.imageSize
) : CalendarEntry {
    /**
     * Exposes airDate as the CalendarEntry timestamp.
     */
    override fun dateTime(): LocalDateTime {
        return airDate
    }
}

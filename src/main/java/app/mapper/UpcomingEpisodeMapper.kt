/*
 * Builds a calendar item for an upcoming episode from a list episode and its show. The display
 * string uses the app's date formatter, and the day distance is counted from today's date.
 */
package app.mapper

import settings.AppSettings
import app.ui.model.EpisodeInCalendarItem
import app.ui.model.UiListEpisode
import app.util.DateUtils
import app.util.formatDateTime
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * daysToAir compares only dates against LocalDate.now(), so it is 0 for today, 1 for tomorrow and
 * negative for past air dates. If formatting gives null, airDateString becomes an empty string.
 */
class UpcomingEpisodeMapper : MapperWithParameter<UiListEpisode, EpisodeInCalendarItem?, Boolean> {
    /**
     * Gives null when there is no air date. parameter is passed through as displayOriginalTitles.
     */
    override suspend fun map(
        from: UiListEpisode,
        parameter: Boolean
    ): EpisodeInCalendarItem? = from.episode.airDateUTC?.let { DateUtils.toLocalDateTime(it) }?.let {
        // daysToAir counts calendar days from today to the air date.
        EpisodeInCalendarItem(
            id = from.episode.id,
            title = from.episode.title,
            showId = from.show.id,
            airDateString = it.formatDateTime(AppSettings.dateFormatter) ?: "",
            airDate = it,
            daysToAir = ChronoUnit.DAYS.between(LocalDate.now(), it.toLocalDate()).toInt(),
            shortName = from.episode.shortName,
            showTitle = from.show.title,
            showTitleOriginal = from.show.titleOriginal,
            showStatus = from.show.status,
            displayOriginalTitles = parameter,
            showImageHash = from.show.imageHash,
            showBlurHash = from.show.blurHash,
        )
    }
}

package app.mapper

import app.settings.AppSettings
import app.ui.model.EpisodeInCalendarItem
import app.ui.model.UiListEpisode
import app.util.daysUntil
import app.util.toDisplayString
import app.util.toLocalDateTime

class UpcomingEpisodeMapper : MapperWithParameter<UiListEpisode, EpisodeInCalendarItem?, Boolean> {
    /**
     * Gives null when there is no air date. The return inside episodeCount also exits map with
     * null when episodeCount is missing. parameter is passed through as isOngoing.
     */
    override suspend fun map(
        from: UiListEpisode,
        parameter: Boolean
    ): EpisodeInCalendarItem? = from.episode.airDate?.toLocalDateTime()?.let {
        // daysLeft is the result of daysUntil narrowed to Int.
        EpisodeInCalendarItem(
            episodeId = from.episode.id,
            title = from.episode.title,
            episodeCount = from.episode.episodeCount ?: return null,
            airDate = it.toDisplayString(AppSettings.dateFormat()),
            airDateObject = it,
            daysLeft = it.daysUntil().toInt(),
            code = from.episode.code,
            showTitle = from.show.title,
            kinopoiskId = from.show.kinopoiskId,
            status = from.show.status,
            isOngoing = parameter,
            tmdbId = from.show.tmdbId,
            channel = from.show.channel
        )
    }
}

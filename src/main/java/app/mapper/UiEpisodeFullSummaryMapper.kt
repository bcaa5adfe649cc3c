package app.mapper

import app.ui.model.ShowEpisodeItem
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.WatchState
import app.util.toLocalDateTime

class UiEpisodeFullSummaryMapper :
    Mapper<UiEpisodeFullSummary, ShowEpisodeItem> {

    /**
     * Returns null when the summary has no episode. The watchState flag depends on a watch date
     * being present, while isWatched uses the profile flag, so the two can differ.
     */
    override suspend fun map(from: UiEpisodeFullSummary) = from.episode?.let { episode ->
        ShowEpisodeItem(
            episodeId = episode.id,
            title = episode.title,
            number = episode.number.toString(),
            code = episode.code,
            description = episode.description,
            imageUrl = episode.imageUrl,
            premiereDate = episode.airDate?.toLocalDateTime(),
            seasonNumber = episode.seasonNumber,
            episodeNumber = episode.episodeNumber,
            watchState = WatchState(
                isSelected = false,
                isWatched = from.profileEpisode?.watchDate != null
            ),
            count = episode.episodeCount,
            duration = episode.duration,
            isWatched = from.profileEpisode?.isWatched ?: false
        )
    }
}

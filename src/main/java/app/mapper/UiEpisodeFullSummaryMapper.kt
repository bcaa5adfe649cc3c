/*
 * Converts a merged episode summary into a show episode row. The watch and ignore state come from
 * the profile side, and everything else comes from the episode.
 */
package app.mapper

import app.ui.model.CheckBoxState
import app.ui.model.ShowEpisodeItem
import app.ui.model.UiEpisodeFullSummary
import app.util.DateUtils

/**
 * fullShortName repeats shortName, and the UTC air date is converted with
 * DateUtils.toLocalDateTime. Without a profile episode the row is unchecked and not ignored.
 */
class UiEpisodeFullSummaryMapper :
    Mapper<UiEpisodeFullSummary, ShowEpisodeItem?> {

    /**
     * Returns null when the summary has no episode. The episode counts as watched (checked) when the
     * profile episode has a watch date.
     */
    override suspend fun map(from: UiEpisodeFullSummary) = from.episode?.let { episode ->
        ShowEpisodeItem(
            id = episode.id,
            title = episode.title,
            shortName = episode.shortName,
            fullShortName = episode.shortName,
            commentsCount = episode.commentsCount,
            commentsNew = episode.commentsNew,
            airDateUTC = episode.airDateUTC?.let { DateUtils.toLocalDateTime(it) },
            seasonNumber = episode.seasonNumber,
            hasEmbed = episode.hasEmbed,
            watchState = CheckBoxState(
                isLoading = false,
                isChecked = from.profileEpisode?.hasWatchDate == true
            ),
            showId = episode.showId,
            isSpecial = episode.isSpecial,
            isIgnored = from.profileEpisode?.isIgnored ?: false
        )
    }
}

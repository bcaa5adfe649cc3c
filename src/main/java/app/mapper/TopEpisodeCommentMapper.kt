/*
 * Builds a most-commented-episode card from a top-comments entry, returning null when the entry
 * has no episode or no show so callers can skip it. Missing ids and comment counts become 0,
 * missing texts become empty, and a missing show status falls back to ENDED.
 */
package app.mapper

import app.ui.model.ShowStatus
import app.ui.model.UiMostCommentedEpisode
import ru.drarerio.app.data.network.models.site.ApiTopEpisodeComments

class TopEpisodeCommentMapper : Mapper<ApiTopEpisodeComments, UiMostCommentedEpisode?> {

    override suspend fun map(from: ApiTopEpisodeComments): UiMostCommentedEpisode? {
        val episode = from.episode ?: return null
        val show = from.show ?: return null

        // Only the first image hash of each list is kept; a null list gives null through the safe
        // call, and an empty list gives null through getOrNull instead of throwing.
        return UiMostCommentedEpisode(
            episodeId = episode.id ?: 0,
            showId = show.id ?: 0,
            showStatus = show.status?.toUiShowStatus() ?: ShowStatus.ENDED,
            episodeImage = episode.image.orEmpty(),
            showImage = show.image.orEmpty(),
            episodeTitle = episode.title?.trim().orEmpty(),
            showTitle = show.title?.trim().orEmpty(),
            episodeShortName = episode.shortName.orEmpty(),
            countOfComments = episode.commentsCount ?: 0,
            showImageHash = show.images?.getOrNull(0),
            showBlurHash = show.imageInfo?.blurhash,
            episodeImageHash = episode.images?.getOrNull(0),
            episodeBlurHash = episode.imageInfo?.blurhash
        )
    }
}

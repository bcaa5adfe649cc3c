/*
 * Converts a network profile episode into its UI model. Each missing optional field gets a neutral
 * default: rating 0 and false flags.
 */
package app.mapper

import app.ui.model.UiProfileEpisode
import app.util.parseDateTimeToUtc
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisode

/**
 * Маппит [ApiProfileEpisode] в [UiProfileEpisode].
 */
class EpisodeMapper: Mapper<ApiProfileEpisode, UiProfileEpisode> {
    override suspend fun map(from: ApiProfileEpisode): UiProfileEpisode {
        // A missing note stays null, and only a present note goes through toUi.
        return UiProfileEpisode(
            id = from.id,
            watchDate = from.watchDate.parseDateTimeToUtc(),
            rating = from.rating ?: 0,
            isMovable = from.isMoveAble ?: false,
            isFavorite = from.isFavorite ?: false,
            isIgnored = from.isIgnored ?: false,
            note = from.note?.toUi()
        )
    }
}

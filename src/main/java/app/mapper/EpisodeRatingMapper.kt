/*
 * Copies an ApiEpisodeRating into a UiEpisodeRating, passing the ids through and turning each
 * missing vote count or rating into zero.
 */
package app.mapper

import app.ui.model.UiEpisodeRating
import ru.drarerio.app.data.network.models.ApiEpisodeRating

/**
 * Маппер рейтингов эпизодов сериала.
 * Преобразует API-модель [ApiEpisodeRating] в модель для UI [UiEpisodeRating].
 */
class EpisodeRatingMapper : Mapper<ApiEpisodeRating, UiEpisodeRating> {
    /**
     * A rating with no vote data reads as 0 votes and a rating of 0f, with no separate unknown
     * state.
     */
    override suspend fun map(from: ApiEpisodeRating): UiEpisodeRating {
        return UiEpisodeRating(
            showId = from.showId,
            episodeId = from.episodeId,
            r1 = from.r1 ?: 0,
            r2 = from.r2 ?: 0,
            r3 = from.r3 ?: 0,
            r4 = from.r4 ?: 0,
            r5 = from.r5 ?: 0,
            votes = from.votes ?: 0,
            rating = from.rating ?: 0f,
        )
    }
}

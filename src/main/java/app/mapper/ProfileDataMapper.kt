/*
 * Flattens a network profile response into the UI profile model, reading the nested user, shows,
 * movies, total and social sections through safe calls. A missing section, or a missing field
 * within it, falls back to an empty string, zero, false or UNKNOWN gender. The social handles and
 * proPayedTill are copied as they come, and imageHash is always null.
 */
package app.mapper

import app.model.UserGender
import app.ui.model.ProfileData2
import ru.drarerio.app.data.network.models.profile.ApiProfileData

/**
 * Маппит [ApiProfileData] в [ProfileData2].
 */
class ProfileDataMapper: Mapper<ApiProfileData, ProfileData2> {
    /**
     * Example: with user = null, login and avatar become "", wastedTime 0, isPro false, and gender
     * UNKNOWN whenever fromApiAlias returns null. Stats are copied field by field rather than
     * derived. So with watchedEpisodes 10, remainingEpisodes 5 and totalEpisodes missing,
     * totalEpisodes is 0, not 15. Counts default to 0 and hours or days to 0f.
     */
    override suspend fun map(from: ApiProfileData): ProfileData2 =
        ProfileData2(
            login = from.user?.login.orEmpty(),
            avatar = from.user?.avatar.orEmpty(),
            wastedTime = from.user?.wastedTime ?: 0,
            gender = UserGender.fromApiAlias(from.user?.gender) ?: UserGender.UNKNOWN,
            isPro = from.user?.isPro ?: false,
            statsShows = ProfileData2.StatsShows(
                watchedEpisodes = from.statsShows?.watchedEpisodes ?: 0,
                remainingEpisodes = from.statsShows?.remainingEpisodes ?: 0,
                totalEpisodes = from.statsShows?.totalEpisodes ?: 0,
                watchedHours = from.statsShows?.watchedHours ?: 0f,
                remainingHours = from.statsShows?.remainingHours ?: 0f,
                totalHours = from.statsShows?.totalHours ?: 0f,
                watchedDays = from.statsShows?.watchedDays ?: 0f,
                remainingDays = from.statsShows?.remainingDays ?: 0f,
                totalDays = from.statsShows?.totalDays ?: 0f,
                withRewatches = from.statsShows?.withRewatches ?: false
            ),
            statsMovies = ProfileData2.StatsMovies(
                watchedMovies = from.statsMovies?.watchedMovies ?: 0,
                remainingMovies = from.statsMovies?.remainingMovies ?: 0,
                totalMovies = from.statsMovies?.totalMovies ?: 0,
                watchedHours = from.statsMovies?.watchedHours ?: 0f,
                remainingHours = from.statsMovies?.remainingHours ?: 0f,
                totalHours = from.statsMovies?.totalHours ?: 0f,
                watchedDays = from.statsMovies?.watchedDays ?: 0f,
                remainingDays = from.statsMovies?.remainingDays ?: 0f,
                totalDays = from.statsMovies?.totalDays ?: 0f,
                withRewatches = from.statsMovies?.withRewatches ?: false
            ),
            statsTotal = ProfileData2.StatsTotal(
                watchedHours = from.statsTotal?.watchedHours ?: 0f,
                remainingHours = from.statsTotal?.remainingHours ?: 0f,
                totalHours = from.statsTotal?.totalHours ?: 0f,
                watchedDays = from.statsTotal?.watchedDays ?: 0f,
                remainingDays = from.statsTotal?.remainingDays ?: 0f,
                totalDays = from.statsTotal?.totalDays ?: 0f,
                withRewatches = from.statsTotal?.withRewatches ?: false
            ),
            commentsCount = from.commentsCount ?: 0,
            commentsRating = from.commentsRating ?: 0,
            vk = from.social?.vkontakte,
            twitter = from.social?.twitter,
            imageHash = null,
            proPayedTill = from.proPayedTill
        )
}

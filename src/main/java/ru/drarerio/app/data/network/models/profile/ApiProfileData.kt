/*
 * Holds a user profile response with nested show, movie and overall statistics, ranks and social
 * handles; every field is nullable. Each statistics group works out its own isEmpty flag from its
 * counts. isNewUser combines those three flags.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiUser
import com.google.gson.annotations.SerializedName

data class ApiProfileData(
    val id: Int?,
    val user: ApiUser?,
    @field:SerializedName("stats") val statsShows: ApiStatsShows?,
    val statsMovies: ApiStatsMovies?,
    val statsTotal: ApiStatsTotal?,
    val ranks: Ranks?,
    val social: Social?,
    val commentsCount: Int?,
    val commentsRating: Int?,
    val proPayedTill: String?,
) {

    data class ApiStatsShows(
        val watchedEpisodes: Int?,
        val remainingEpisodes: Int?,
        val totalEpisodes: Int?,
        val watchedHours: Float?,
        val remainingHours: Float?,
        val totalHours: Float?,
        val watchedDays: Float?,
        val remainingDays: Float?,
        val totalDays: Float?,
        val withRewatches: Boolean?,
    ) {
        /**
         * True only when all nine figures are present and each one is zero. A single null makes it
         * false, so watchedEpisodes = 0 with totalDays = null gives false. withRewatches plays no
         * part in the result.
         */
        val isEmpty = watchedEpisodes != null && remainingEpisodes != null && totalEpisodes != null &&
                watchedHours != null && remainingHours != null && totalHours != null &&
                watchedDays != null && remainingDays != null && totalDays != null &&
                watchedEpisodes == 0 && remainingEpisodes == 0 && totalEpisodes == 0 &&
                watchedHours == 0f && remainingHours == 0f && totalHours == 0f &&
                watchedDays == 0f && remainingDays == 0f && totalDays == 0f
    }

    data class ApiStatsMovies(
        val watchedMovies: Int?,
        val remainingMovies: Int?,
        val totalMovies: Int?,
        val watchedHours: Float?,
        val remainingHours: Float?,
        val totalHours: Float?,
        val watchedDays: Float?,
        val remainingDays: Float?,
        val totalDays: Float?,
        val withRewatches: Boolean?,
    ) {
        /**
         * Follows the same rule as the show figures, but over the movie counts: every value must
         * be non-null and zero. withRewatches is again ignored.
         */
        val isEmpty = watchedMovies != null && remainingMovies != null && totalMovies != null &&
                watchedHours != null && remainingHours != null && totalHours != null &&
                watchedDays != null && remainingDays != null && totalDays != null &&
                watchedMovies == 0 && remainingMovies == 0 && totalMovies == 0 &&
                watchedHours == 0f && remainingHours == 0f && totalHours == 0f &&
                watchedDays == 0f && remainingDays == 0f && totalDays == 0f
    }

    data class ApiStatsTotal(
        val watchedHours: Float?,
        val remainingHours: Float?,
        val totalHours: Float?,
        val watchedDays: Float?,
        val remainingDays: Float?,
        val totalDays: Float?,
        val withRewatches: Boolean?,
    ) {
        /**
         * This group has no item counts, so only the six hour and day figures are checked. Each
         * must be non-null and zero.
         */
        val isEmpty = watchedHours != null && remainingHours != null && totalHours != null &&
                watchedDays != null && remainingDays != null && totalDays != null &&
                watchedHours == 0f && remainingHours == 0f && totalHours == 0f &&
                watchedDays == 0f && remainingDays == 0f && totalDays == 0f
    }

    data class Ranks(
        val fiendsPos: Int?,
        val fiendsTotal: Int?,
    )

    data class Social(
        val vkontakte: String?,
        val twitter: String?,
    )

    /**
     * Requires all three groups to exist and be empty. A missing group makes its side null, and
     * null == true is false, so isNewUser is false.
     */
    val isNewUser = statsShows?.isEmpty == true && statsMovies?.isEmpty == true && statsTotal?.isEmpty == true
}

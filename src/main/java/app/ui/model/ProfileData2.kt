/*
 * Holds a user's profile for display: identity and account fields, comment counts, optional social
 * links, and three nested stat groups for shows, movies and totals. Each stat group works out at
 * construction whether all its numeric fields are zero. The profile then combines those three
 * flags into allStatsEmpty. Custom toString overrides print Ui-prefixed names instead of the class
 * names.
 */
package app.ui.model

import app.model.UserGender

/**
 * Only vk, twitter, imageHash and proPayedTill may be null; all three stat groups are required.
 */
data class ProfileData2(
    val login: String,
    val avatar: String,
    val wastedTime: Int,
    val gender: UserGender,
    val isPro: Boolean,
    val statsShows: StatsShows,
    val statsMovies: StatsMovies,
    val statsTotal: StatsTotal,
    val commentsCount: Int,
    val commentsRating: Int,
    val vk: String?,
    val twitter: String?,
    val imageHash: String?,
    val proPayedTill: String?,
) {
    /**
     * Computed once at construction, so copy() with new stats recomputes it. It is true only when
     * shows, movies and totals are all empty. For example, shows with 0 episodes but 1.5
     * watchedHours keep it false.
     */
    val allStatsEmpty: Boolean = statsShows.isEmpty && statsMovies.isEmpty && statsTotal.isEmpty

    /**
     * Episode counts plus watched, remaining and total time in both hours and days.
     */
    data class StatsShows(
        val watchedEpisodes: Int,
        val remainingEpisodes: Int,
        val totalEpisodes: Int,
        val watchedHours: Float,
        val remainingHours: Float,
        val totalHours: Float,
        val watchedDays: Float,
        val remainingDays: Float,
        val totalDays: Float,
        val withRewatches: Boolean,
    ) {
        /**
         * Floats are compared to 0f exactly, so a value like 0.01f makes the group non-empty.
         * withRewatches plays no part in this check.
         */
        private val allZero: Boolean =
            watchedEpisodes == 0 && remainingEpisodes == 0 && totalEpisodes == 0 &&
            watchedHours == 0f && remainingHours == 0f && totalHours == 0f &&
            watchedDays == 0f && remainingDays == 0f && totalDays == 0f

        /**
         * Public copy of allZero, read by ProfileData2.allStatsEmpty.
         */
        val isEmpty: Boolean = allZero

        /**
         * Prints as UiStatsShows with all ten fields in constructor order.
         */
        override fun toString(): String =
            "UiStatsShows(watchedEpisodes=$watchedEpisodes," +
                " remainingEpisodes=$remainingEpisodes," +
                " totalEpisodes=$totalEpisodes," +
                " watchedHours=$watchedHours," +
                " remainingHours=$remainingHours," +
                " totalHours=$totalHours," +
                " watchedDays=$watchedDays," +
                " remainingDays=$remainingDays," +
                " totalDays=$totalDays," +
                " withRewatches=$withRewatches)"
    }

    /**
     * Same layout as StatsShows, with movie counts in place of episode counts.
     */
    data class StatsMovies(
        val watchedMovies: Int,
        val remainingMovies: Int,
        val totalMovies: Int,
        val watchedHours: Float,
        val remainingHours: Float,
        val totalHours: Float,
        val watchedDays: Float,
        val remainingDays: Float,
        val totalDays: Float,
        val withRewatches: Boolean,
    ) {
        /**
         * Same rule as for shows: all nine numeric fields must be exactly zero, and withRewatches
         * is ignored.
         */
        private val allZero: Boolean =
            watchedMovies == 0 && remainingMovies == 0 && totalMovies == 0 &&
            watchedHours == 0f && remainingHours == 0f && totalHours == 0f &&
            watchedDays == 0f && remainingDays == 0f && totalDays == 0f

        val isEmpty: Boolean = allZero

        override fun toString(): String =
            "UiStatsMovies(watchedMovies=$watchedMovies," +
                " remainingMovies=$remainingMovies," +
                " totalMovies=$totalMovies," +
                " watchedHours=$watchedHours," +
                " remainingHours=$remainingHours," +
                " totalHours=$totalHours," +
                " watchedDays=$watchedDays," +
                " remainingDays=$remainingDays," +
                " totalDays=$totalDays," +
                " withRewatches=$withRewatches)"
    }

    /**
     * Totals carry only hours and days, with no item counts.
     */
    data class StatsTotal(
        val watchedHours: Float,
        val remainingHours: Float,
        val totalHours: Float,
        val watchedDays: Float,
        val remainingDays: Float,
        val totalDays: Float,
        val withRewatches: Boolean,
    ) {
        /**
         * Checks only the six time fields, so totals are empty when no hours or days are recorded.
         */
        private val allZero: Boolean =
            watchedHours == 0f && remainingHours == 0f && totalHours == 0f &&
            watchedDays == 0f && remainingDays == 0f && totalDays == 0f

        val isEmpty: Boolean = allZero

        /**
         * Prints as UiStatsTotal with all seven fields.
         */
        override fun toString(): String =
            "UiStatsTotal(watchedHours=$watchedHours," +
                " remainingHours=$remainingHours," +
                " totalHours=$totalHours," +
                " watchedDays=$watchedDays," +
                " remainingDays=$remainingDays," +
                " totalDays=$totalDays," +
                " withRewatches=$withRewatches)"
    }

    /**
     * Prints as UiProfileData, nesting each stat group's own toString output.
     */
    override fun toString(): String =
        "UiProfileData(login=$login," +
            " avatar=$avatar," +
            " wastedTime=$wastedTime," +
            " gender=$gender," +
            " isPro=$isPro," +
            " statsShows=$statsShows," +
            " statsMovies=$statsMovies," +
            " statsTotal=$statsTotal," +
            " commentsCount=$commentsCount," +
            " commentsRating=$commentsRating," +
            " vk=$vk," +
            " twitter=$twitter," +
            " imageHash=$imageHash," +
            " proPayedTill=$proPayedTill)"
}

/*
 * Holds per-category profile counts for display and derives total comments and total replies from
 * them.
 */
package app.ui.model

data class UiProfileCounters(
    val unwatchedEpisodesCount: Int,
    val newAchievementsCount: Int,
    val newEpisodeRepliesCount: Int,
    val newNewsRepliesCount: Int,
    val newEpisodeCommentsCount: Int,
    val newNewsCommentsCount: Int,
    val newMovieCommentRepliesCount: Int,
    val newMovieCommentsCount: Int,
    val proGiftsCount: Int,
) : UiItem {

    /**
     * Sums the episode, news and movie comment counts; for example, 2 + 1 + 3 gives 6.
     */
    val totalCommentsCount: Int
        get() = newEpisodeCommentsCount + newNewsCommentsCount + newMovieCommentsCount

    val totalRepliesCount: Int
        get() = newEpisodeRepliesCount + newNewsRepliesCount + newMovieCommentRepliesCount
}

/*
 * Holds a user profile's per-category counters as they arrive from the network, each possibly
 * missing, and converts them into the UI counters model.
 */
package ru.drarerio.app.data.network.models.profile

import app.ui.model.UiProfileCounters

data class ApiProfileCounters(
    val unwatchedEpisodes: Int?,
    val unwatchedMovies: Int?,
    val newAchievements: Int?,
    val newCommentReplies: Int?,
    val newNewsCommentReplies: Int?,
    val newComments: Int?,
    val newNewsComments: Int?,
    val newMovieCommentReplies: Int?,
    val newMovieComments: Int?,
    val proGifts: Int?,
) {
    /**
     * Each null counter becomes 0, so every value passed to the UI model is non-null; for example,
     * newComments = null gives newEpisodeCommentsCount = 0, and the generic comment fields fill
     * the episode-specific UI counts.
     */
    fun toUiData(): UiProfileCounters {
        return UiProfileCounters(
            unwatchedEpisodesCount = unwatchedEpisodes ?: 0,
            newAchievementsCount = newAchievements ?: 0,
            newEpisodeRepliesCount = newCommentReplies ?: 0,
            newNewsRepliesCount = newNewsCommentReplies ?: 0,
            newEpisodeCommentsCount = newComments ?: 0,
            newNewsCommentsCount = newNewsComments ?: 0,
            newMovieCommentRepliesCount = newMovieCommentReplies ?: 0,
            newMovieCommentsCount = newMovieComments ?: 0,
            proGiftsCount = proGifts ?: 0,
        )
    }
}

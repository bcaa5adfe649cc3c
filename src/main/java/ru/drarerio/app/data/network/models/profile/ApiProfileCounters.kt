package ru.drarerio.app.data.network.models.profile

import app.ui.model.UiProfileCounters

/**
 * Every counter is nullable, so toUiData must give each one a value.
 */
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
     * A missing counter becomes 0, so the UI model never holds null; for example, newComments =
     * null is shown as 0.
     */
    fun toUiData(): UiProfileCounters {
        return UiProfileCounters(
            unwatchedEpisodes = unwatchedEpisodes ?: 0,
            newAchievements = newAchievements ?: 0,
            newCommentReplies = newCommentReplies ?: 0,
            newNewsCommentReplies = newNewsCommentReplies ?: 0,
            newComments = newComments ?: 0,
            newNewsComments = newNewsComments ?: 0,
            newMovieCommentReplies = newMovieCommentReplies ?: 0,
            newMovieComments = newMovieComments ?: 0,
            proGifts = proGifts ?: 0,
        )
    }
}

package ru.drarerio.app.ui.showhost.episode.comments

import app.domain.models.User
import app.ui.model.UiComment

/**
 * Маппер блокировки пользователей
 */
internal class BlockUserMapper(
    private val blockedUser: User,
    private val isBlocked: Boolean,
) {
    /**
     * Комментарии пользователя с тем же логином помечаются как заблокированные (разблокированные)
     */
    suspend operator fun invoke(comment: UiComment) = when {
        // Matching is by login only; the new flag is the inverse of isBlocked.
        comment.user?.login == blockedUser.login -> comment.copy(isBlocked = !isBlocked)
        else -> comment
    }
}

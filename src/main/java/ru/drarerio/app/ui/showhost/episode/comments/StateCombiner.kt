/*
 * Packs comments, the refresh flag, the error and the nullable authorization and premium flags
 * into one CommentsScrollTarget whose onboarding list starts empty; StateWithItemsMapper can later
 * swap that list in through copy.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.ui.model.ListItem
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.showhost.episode.comments.CommentsViewModel.CommentsScrollTarget
import app.tagging.Show

/**
 * Комбайнер состояния
 */

internal class StateCombiner {
    suspend fun combine(
        comments: List<ListItem>,
        isRefreshing: Boolean,
        error: GenericError?,
        isAuthorized: Boolean?,
        isPremium: Boolean?,
    ): CommentsScrollTarget {
        // Onboarding is always empty at this point; nulls in the other arguments pass through
        // unchanged.
        val onboarding: List<Show> = emptyList()
        return CommentsScrollTarget(
            comments = comments,
            isRefreshing = isRefreshing,
            error = error,
            isAuthorized = isAuthorized,
            isPremium = isPremium,
            onboarding = onboarding
        )
    }
}

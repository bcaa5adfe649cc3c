/*
 * Returns a copy of the state with onboarding replaced by the given shows, every other field kept.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import ru.drarerio.app.ui.showhost.episode.comments.CommentsViewModel.CommentsScrollTarget
import app.tagging.Show

internal class StateWithItemsMapper {
    suspend operator fun invoke(state: CommentsScrollTarget, items: List<Show>) =
        state.copy(onboarding = items)
}

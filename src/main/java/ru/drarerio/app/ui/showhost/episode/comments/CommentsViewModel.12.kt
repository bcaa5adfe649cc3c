/*
 * A view model built from an episode title and a comments-enabled flag, with nested data classes
 * for a poster URL, scroll requests and events, screen state and comment-viewing events; it holds
 * no logic of its own.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.ui.model.ListItem
import app.ui.base.BaseViewModel
import onboarding.OnboardingItem
import ru.drarerio.app.data.network.models.error.GenericError

class CommentsViewModel(
    private val episodeTitle: String,
    private val commentsEnabled: Boolean,
) : BaseViewModel() {

    data class Poster(val url: String?)

    // Scrolls either to a comment by its id or to a list position.
    data class ScrollAction(val isScrollById: Boolean, val commentIdOrPosition: Int, val smoothScroll: Boolean)

    /**
     * Unlike ScrollAction, this always carries a list position, never a comment id.
     */
    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)


    private var requiredCommentId: Int = 0

    data class State(
        val items: List<ListItem>?,
        val isCommentsLoading: Boolean,
        val error: GenericError?,
        val isCommentsDisabled: Boolean?,
        val isContentRestricted: Boolean?,
        val onboarding: List<OnboardingItem>?,
    )

    data class ViewCommentsEvent(val byManualViewing: Boolean)
}

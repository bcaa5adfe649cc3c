package ru.drarerio.app.ui.votelist

import app.list.state.ListState
import app.mvi.Intent

/**
 * Intents sent to CommentVotesViewModel.
 */
sealed interface CommentVotesEvent : Intent {
    data class OnNewPreStateData(val preState: ListState) : CommentVotesEvent
    data class OnFilterButtonClick(val filter: CommentVotesViewModel.VoteFilter) : CommentVotesEvent
}

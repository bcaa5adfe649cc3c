/*
 * Events for the comment votes screen: a fresh unfiltered list state, or a tapped vote filter.
 */
package ru.drarerio.app.ui.votelist

import app.list.state.ListState
import app.mvi.Intent2

sealed interface CommentVotesEvent : Intent2 {
    data class NewPreStateData(val preState: ListState) : CommentVotesEvent
    data class FilterButtonClick(val filter: CommentVotesViewModel.VoteFilter) : CommentVotesEvent
}

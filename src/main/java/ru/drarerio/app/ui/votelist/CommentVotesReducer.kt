/*
 * Pure state transitions for the comment-votes screen: a new list state from the paginator
 * replaces preState, and a filter click toggles one VoteFilter in appliedFilters. Turning a filter
 * off always works; turning one on needs it to be available and the list to be on its default
 * screen.
 */
package ru.drarerio.app.ui.votelist

import app.analytics.DrareRioAnalytics
import app.list.state.ListState
import app.mvi.Reducer
import app.mvi.UiEffect
import ru.drarerio.app.ui.votelist.CommentVotesViewModel.VoteFilter

object CommentVotesReducer : Reducer<CommentVotesEvent, CommentVotesState, UiEffect, CommentVotesSideEffect> {
    override suspend fun reduce(
        action: CommentVotesEvent,
        state: CommentVotesState,
        sideEffectListener: (CommentVotesSideEffect) -> Unit,
        eventListener: (UiEffect) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ) = when (action) {
        is CommentVotesEvent.NewPreStateData -> state.copy(preState = action.preState)
        is CommentVotesEvent.FilterButtonClick -> {
            // A click on an applied filter removes it at once, whatever the list state or the
            // available filters are.
            if (action.filter in state.appliedFilters) {
                state.copy(appliedFilters = state.appliedFilters - action.filter)
            } else if (state.availableFilters.isNotEmpty() && action.filter in state.availableFilters) {
                // Filters are only added while the list shows its default screen; during first
                // load, load failure or pagination the click is dropped and the state is returned
                // unchanged.
                when (state.preState) {
                    is ListState.DefaultScreenState -> state.copy(
                        appliedFilters =
                            if (action.filter !in state.appliedFilters) {
                                // Likes and dislikes exclude each other
                                val filtersToDisable = when (action.filter) {
                                    VoteFilter.LIKES -> setOf(VoteFilter.DISLIKES)
                                    VoteFilter.DISLIKES -> setOf(VoteFilter.LIKES)
                                    VoteFilter.FRIENDS -> setOf()
                                    VoteFilter.FOLLOWERS -> setOf()
                                    VoteFilter.COMMENTATORS -> setOf()
                                }
                                // Adds the clicked filter and removes its opposite in one step,
                                // e.g. applied {LIKES, FRIENDS} plus a DISLIKES click gives
                                // {FRIENDS, DISLIKES}.
                                state.appliedFilters + action.filter - filtersToDisable
                            } else {
                                state.appliedFilters - action.filter
                            },
                    )
                    is ListState.FirstLoadingState, is ListState.FirstLoadingFailureState,
                    is ListState.PaginatedScreenState, ->
                        state
                }
            } else {
                // A filter that is neither applied nor available is ignored.
                state
            }
        }
    }
}

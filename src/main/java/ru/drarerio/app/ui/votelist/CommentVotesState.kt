/*
 * Derives the visible vote list from the unfiltered list state and the filters the user has
 * switched on. For a loaded list, it finds which filters still match any voter and turns them into
 * checked or unchecked toggles. It then filters the voter rows and writes the toggles into the
 * first rating header. Other list states pass through with no filters offered. Everything is
 * computed once, when the state is constructed.
 */
package ru.drarerio.app.ui.votelist

import app.list.state.ListState
import app.mvi.UiState
import app.ui.model.CommentRatingItem
import app.ui.model.ListItem
import app.ui.model.UiCommentRatingData

data class CommentVotesState(
    val preState: ListState,
    val appliedFilters: List<CommentVotesViewModel.VoteFilter>
) : UiState {

    /**
     * Initializers run top to bottom, so this and filterItems must stay above preStateWithFilters,
     * whose replaceFirstHeader reads filterItems.
     */
    val availableFilters: List<CommentVotesViewModel.VoteFilter> = when (preState) {
        is ListState.DefaultScreenState -> if (preState.listData.items.containsVote()) {
            preState.listData.items.computeAvailableFilters()
        } else emptyList()
        is ListState.FirstLoadingState,
        is ListState.FirstLoadingFailureState,
        is ListState.PaginatedScreenState -> emptyList()
    }

    private val filterItems: List<CommentRatingItem.VoteFilterState> = availableFilters.map {
        CommentRatingItem.VoteFilterState(
            isAvailable = true,
            isChecked = it in appliedFilters,
            filter = it
        )
    }

    val preStateWithFilters: ListState = when (val state = preState) {
        is ListState.DefaultScreenState -> state.copy(
            listData = state.listData.copy(items = state.listData.items.applyFilters(appliedFilters).replaceFirstHeader())
        )
        is ListState.FirstLoadingState,
        is ListState.FirstLoadingFailureState,
        is ListState.PaginatedScreenState -> state
    }

    /**
     * Filters are chained, so a voter must match every filter. For example, LIKES plus FRIENDS
     * keeps only friends who voted up. An empty filter list returns the items unchanged.
     */
    private fun List<ListItem>.applyFilters(filters: List<CommentVotesViewModel.VoteFilter>): List<ListItem> {
        var items = this
        for (filter in filters) {
            items = items.filterByType(filter)
        }
        return items
    }

    /**
     * Non-voter rows such as headers always pass, so the header that replaceFirstHeader updates
     * survives filtering.
     */
    private fun List<ListItem>.filterByType(
        filter: CommentVotesViewModel.VoteFilter
    ) = filter { item ->
        if (item !is UiCommentRatingData.UiCommentVoter) return@filter true
        when (filter) {
            CommentVotesViewModel.VoteFilter.LIKES -> item.isPlus
            CommentVotesViewModel.VoteFilter.DISLIKES -> !item.isPlus
            CommentVotesViewModel.VoteFilter.FRIENDS -> item.isFriend
            CommentVotesViewModel.VoteFilter.FOLLOWERS -> item.isFollower
            CommentVotesViewModel.VoteFilter.COMMENTATORS -> item.isCommentator
        }
    }

    /**
     * A filter is offered only if it leaves at least one voter after the applied filters. If only
     * one of LIKES and DISLIKES passes, for example because every remaining voter voted up, both
     * are dropped. Applied filters are then appended so they can still be unchecked, and distinct
     * removes repeats.
     */
    private fun List<ListItem>.computeAvailableFilters(): List<CommentVotesViewModel.VoteFilter> {
        val appliedFiltered = applyFilters(appliedFilters)
        return CommentVotesViewModel.VoteFilter.entries
            .filter { appliedFiltered.filterByType(it).containsVote() }
            .let { filters ->
                val hasLikes = CommentVotesViewModel.VoteFilter.LIKES in filters
                val hasDislikes = CommentVotesViewModel.VoteFilter.DISLIKES in filters
                if (hasLikes && !hasDislikes || hasDislikes && !hasLikes) {
                    filters - CommentVotesViewModel.VoteFilter.LIKES - CommentVotesViewModel.VoteFilter.DISLIKES
                } else filters
            }
            .plus(appliedFilters) //add applied filters
            .distinct()
    }

    fun List<ListItem>.containsVote() = any { it is UiCommentRatingData.UiCommentVoter }

    /**
     * Only the first CommentRatingItem gets the toggles, and without one the list is returned as
     * is. Otherwise a new list is built and the input stays unmodified.
     */
    private fun List<ListItem>.replaceFirstHeader(): List<ListItem> {
        val index = indexOfFirst { it is CommentRatingItem }
        if (index == -1) return this
        val header = getOrNull(index) as? CommentRatingItem ?: return this
        return toMutableList()
            .also { it[index] = header.copy(filters = filterItems) }
            .toList()
    }
}

/*
 * Rating row list item carrying vote counts, filter states and comment flags; its balance and
 * has-votes values are fixed when it is built.
 */
package app.ui.model

import ru.drarerio.app.ui.votelist.CommentVotesViewModel

data class CommentRatingItem(
    val plusCount: Int,
    val minusCount: Int,
    val filters: List<VoteFilterState>,
    val isPro: Boolean,
    val isMyComment: Boolean,
    val isOldComment: Boolean
) : ListItem
{
    // For example, 5 plus and 2 minus give a balance of 3.
    val balance: Int = plusCount - minusCount
    val hasVotes: Boolean = (plusCount > 0 || minusCount > 0)
    data class VoteFilterState(
        val isAvailable: Boolean,
        val isChecked: Boolean,
        val filter: CommentVotesViewModel.VoteFilter
    )
}

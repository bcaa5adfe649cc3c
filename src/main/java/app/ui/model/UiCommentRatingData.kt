/*
 * Turns a comment's vote counts and voter list into display rows: buildItems emits one rating
 * summary, then at most one votes-info notice, then every voter in its given order.
 */
package app.ui.model

import app.domain.models.User

data class UiCommentRatingData(
    val plusCount: Int,
    val minusCount: Int,
    val voters: List<UiCommentVoter>
) {
    fun buildItems(
        isPro: Boolean,
        isMyComment: Boolean
    ): List<ListItem> {
        // Votes exist but no voters came back, for example plus 3, minus 0 and an empty voter
        // list.
        val isMyVoteHidden =
            (plusCount > 0 || minusCount > 0) && voters.isEmpty()

        val isMyVoteVisibleOnRequest =
            isMyVoteHidden && !isPro && !isMyComment

        val isMyVoteAlwaysVisible =
            isMyVoteHidden && (isMyComment || isPro)

        return buildList {
            add(
                CommentRatingItem(
                    plusCount = plusCount,
                    minusCount = minusCount,
                    filters = emptyList(),
                    isPro = isPro,
                    isMyComment = isMyComment,
                    isOldComment = isMyVoteAlwaysVisible
                )
            )

            // With hidden voters, the comment's author or a Pro user gets the old-comment notice,
            // and anyone else gets the Pro-required notice; when voters are present, neither is
            // added.
            when {
                isMyVoteAlwaysVisible -> {
                    add(CommentVotesInfoItem(isProRequired = false, isCommentOld = true))
                }

                isMyVoteVisibleOnRequest -> {
                    add(CommentVotesInfoItem(isProRequired = true, isCommentOld = false))
                }
            }

            addAll(voters)
        }
    }

    data class UiCommentVoter(
        val login: String?,
        val isPlus: Boolean,
        val isFriend: Boolean,
        val isFollower: Boolean,
        val isCommentator: Boolean,
        val user: User?
    ) : ListItem
}

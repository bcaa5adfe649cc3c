/*
 * Builds the comments screen item for a piece of content from the API response. ApiCommentMapper
 * maps the comments and convertComments arranges them. Their new and mention marks are then
 * adjusted from per-comment flags. The result is packed with defaults for missing counts and
 * switches, the mapped news summary, and the UI forms of the show, episode and movie.
 */
package app.mapper

import app.comment.CommentFlags
import app.comment.tree.convertComments
import app.model.ContentLanguage2
import app.model.ContentLanguage
import app.ui.model.ContentCommentsItem
import app.ui.model.UiComment
import ru.drarerio.app.data.network.models.common.ApiContentComments

class ContentCommentsMapper(
    private val commentMapper: ApiCommentMapper,
    private val newsSummaryMapper: NewsSummaryMapper,
) {
    suspend fun mapContentComments(
        from: ApiContentComments,
        currentUserLogin: String,
        isAuthorized: Boolean,
        commentsLanguage: ContentLanguage,
        appLanguage: ContentLanguage2,
    ): ContentCommentsItem {
        val convertedComments = convertComments(commentMapper.mapAll(from.comments, commentsLanguage, appLanguage))

        // When all comments are new and the content is not tracked, no comment is shown as new.
        // For example, count 4 and newCount 4 with isTracking null clears isNew on all four. Two
        // null counts also compare equal here.
        val mappedComments = if (from.count == from.newCount && from.isTracking != true) {
            convertedComments.map { comment -> comment.copy(isNew = false) }
        } else {
            // Only comments still marked new get flags. With no flags, the converted list is kept
            // as it is.
            val flags = convertedComments.toCommentFlags()
            if (flags.isNotEmpty()) {
                // The flag list is searched once per comment. If two flags share an id, the first
                // one wins.
                convertedComments.map { comment ->
                    val flag = flags.firstOrNull { it.id == comment.id }
                    when {
                        // A new comment keeps isMyMention only when its flag is highlighted.
                        flag != null -> comment.copy(isMyMention = flag.highlight)
                        else -> comment
                    }
                }
            } else convertedComments
        }

        return ContentCommentsItem(
            isTracking = from.isTracking ?: false,
            count = from.count ?: 0,
            comments = mappedComments,
            news = from.news?.let { newsSummaryMapper.map(it) },
            show = from.show?.toUi(),
            episode = from.episode?.toUi(),
            movie = from.movie?.toUi(),
            isCommentsDisabled = from.isCommentsDisabled ?: false,
            isContentRestricted = from.isContentRestricted ?: false,
        )
    }

    /**
     * Yields one flag per new comment, in list order. A flag is highlighted when that comment also
     * mentions the current user. Comments that are not new produce no flag.
     */
    private fun List<UiComment>.toCommentFlags(): List<CommentFlags> {
        return mapIndexedNotNull { index, comment ->
            if (comment.shouldHighlight) {
                CommentFlags(
                    highlight = true,
                    flagged = true,
                    id = comment.id,
                    createdAt = comment.createdAt,
                )
            } else if (comment.isFlagged) {
                CommentFlags(
                    highlight = false,
                    flagged = true,
                    id = comment.id,
                    createdAt = comment.createdAt,
                )
            } else null
        }
    }

    private val UiComment.shouldHighlight: Boolean get() = isMyMention && isNew
    private val UiComment.isFlagged: Boolean get() = isNew
}

/*
 * Defines comment operations keyed by a ContentType plus a content or comment id. These cover
 * counting, paging, posting, fetching, voting, editing, tracking, translating, aliases and
 * permission checks, all as suspend calls. translateComments alone returns a map of separate
 * Results instead of one Result for the whole batch.
 */
package app.env

import app.model.ContentLanguage
import app.result.Result
import app.ui.model.ContentCommentsItem
import app.ui.model.UiComment
import app.ui.model.UiCommentRatingData
import app.ui.model.UiProfileCommentsData
import app.model.ContentType
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult

interface CommentsApi {
    suspend fun getCommentsCount(type: ContentType, login: String?): Result<Int>
    /**
     * Results are keyed by comment id, so each translation succeeds or fails on its own, and a
     * success can still carry null text.
     */
    suspend fun translateComments(
        type: ContentType,
        commentsIds: List<Int>,
        language: ContentLanguage,
    ): Map<Int, Result<String?>>

    suspend fun isCommentLiked(type: ContentType, commentId: Int): Result<Boolean>

    suspend fun getCommentsPage(
        type: ContentType,
        login: String,
        page: Int,
        pageSize: Int,
        sort: String,
    ): Result<UiProfileCommentsData>

    /**
     * image and parentCommentId are both nullable, so a comment can be posted with neither.
     */
    suspend fun postComment(
        type: ContentType,
        contentId: Int,
        text: String,
        image: String?,
        parentCommentId: Int?,
    ): Result<UiComment>

    suspend fun getComment(type: ContentType, commentId: Int): Result<UiComment>

    /**
     * isPositive is a nullable Boolean, giving three possible values: true, false and null.
     */
    suspend fun voteComment(
        type: ContentType,
        commentId: Int,
        isPositive: Boolean?,
    ): Result<Int>

    suspend fun getCommentPermissions(
        type: ContentType,
        contentId: Int,
        commentId: Int,
        isMyComment: Boolean,
    ): Result<UiCommentRatingData>

    /**
     * The successful value of the Result is itself nullable, so callers must handle a success with
     * no update result.
     */
    suspend fun updateComment(
        type: ContentType,
        commentId: Int,
        text: String,
        imageHash: String?,
        deleteImage: Boolean,
    ): Result<ApiUpdateCommentResult?>

    suspend fun setCommentTracked(
        type: ContentType,
        contentId: Int,
        isTracked: Boolean,
    ): Result<Boolean>

    suspend fun getCommentsAlias(
        type: ContentType,
        contentId: Int,
        contentAlias: String,
    ): Result<ContentCommentsItem>
}

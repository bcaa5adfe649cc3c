/*
 * Declares comment operations, and every method takes an ApiCommentType as its first argument. The
 * reads cover a count per login, a content's comments, comment texts, rating data, single comments
 * and a profile's paged comments. The writes cover adding, updating, deleting, voting, tracking
 * and unsubscribing. Every method except fetchCommentTexts returns a single Result.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.ApiCommentRatingData
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult
import ru.drarerio.app.data.network.models.common.ApiComment
import ru.drarerio.app.data.network.models.common.ApiContentComments
import ru.drarerio.app.data.network.models.profile.ApiCommentType
import ru.drarerio.app.data.network.models.profile.ApiProfileCommentsData

interface CommentApi {
    suspend fun countComments(
        type: ApiCommentType,
        login: String
    ): Result<Int>

    suspend fun fetchContentComments(
        type: ApiCommentType,
        contentId: Int,
        language: String,
        contentAlias: String
    ): Result<ApiContentComments>

    /**
     * Returns a map of Int to Result<String> instead of one Result, so each entry can succeed or
     * fail on its own.
     */
    suspend fun fetchCommentTexts(
        type: ApiCommentType,
        commentsIds: List<Int>,
        language: String
    ): Map<Int, Result<String>>

    /**
     * Needs both the content id and the comment id, plus an isMyComment flag from the caller.
     */
    suspend fun fetchCommentRating(
        type: ApiCommentType,
        contentId: Int,
        commentId: Int,
        isMyComment: Boolean
    ): Result<ApiCommentRatingData>

    suspend fun deleteComment(
        type: ApiCommentType,
        commentId: Int
    ): Result<Boolean>

    /**
     * deleteImage is required on every update; imageHash is null when no new image is attached.
     */
    suspend fun updateComment(
        type: ApiCommentType,
        commentId: Int,
        text: String,
        imageHash: String?,
        deleteImage: Boolean
    ): Result<ApiUpdateCommentResult>

    /**
     * parentCommentId is the only nullable id in this interface; image is null without an image.
     */
    suspend fun addComment(
        type: ApiCommentType,
        contentId: Int,
        text: String,
        image: String?,
        parentCommentId: Int?
    ): Result<ApiComment>

    /**
     * isPositive is a nullable Boolean, so it takes one of three values (true, false or null), and
     * the answer is an Int.
     */
    suspend fun voteComment(
        type: ApiCommentType,
        commentId: Int,
        isPositive: Boolean?
    ): Result<Int>

    suspend fun fetchComment(
        type: ApiCommentType,
        commentId: Int
    ): Result<ApiComment>

    suspend fun setContentTracked(
        type: ApiCommentType,
        contentId: Int,
        isTracked: Boolean
    ): Result<Boolean>

    /**
     * page, pageSize and sort are all required here, and sort is a free String rather than a typed
     * value.
     */
    suspend fun fetchProfileComments(
        type: ApiCommentType,
        login: String,
        page: Int,
        pageSize: Int,
        sort: String
    ): Result<ApiProfileCommentsData>

    suspend fun unsubscribeFromComments(type: ApiCommentType, contentId: Int): Result<Boolean>
}

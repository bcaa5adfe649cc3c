/*
 * Wraps each comment call of the backend in one service.call. The method picks the ApiSchema entry
 * for the comment type, builds ApiParams from its arguments and passes a Gson TypeToken for the
 * answer's type. Most methods return the call's Result as is. fetchCommentTexts turns one answer
 * into a map keyed by comment id, and when the call fails it maps every requested id to that same
 * failure. updateComment turns its answer into a richer result. The class keeps no state besides
 * service.
 */
package app.network.movies

import api.CommentApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Failure
import app.result.Result
import app.result.Success
import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiCommentRatingData
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult
import ru.drarerio.app.data.network.models.common.ApiComment
import ru.drarerio.app.data.network.models.common.ApiContentComments
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.profile.ApiCommentType
import ru.drarerio.app.data.network.models.profile.ApiProfileCommentsData

/**
 * Comments of episodes, movies and news: each call picks the method of the comment type.
 */
class ApiCommentRepositoryImpl(
    private val service: DrareRioServiceApi,
) : CommentApi {

    /**
     * Sets only the id field that matches the type; for example, MOVIE with 42 gives
     * ApiParams(movieId = 42). The when has no else branch, so a new ApiCommentType entry needs a
     * branch here and in every schema switch below.
     */
    private fun contentParams(type: ApiCommentType, contentId: Int): ApiParams = when (type) {
        ApiCommentType.EPISODE -> ApiParams(episodeId = contentId)
        ApiCommentType.MOVIE -> ApiParams(movieId = contentId)
        ApiCommentType.NEWS -> ApiParams(newsId = contentId)
    }

    /**
     * Only login is sent, and the answer is parsed as an Int.
     */
    override suspend fun countComments(type: ApiCommentType, login: String): Result<Int> =
        service.call(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.PROFILE_EPISODE_COMMENTS_COUNT
                ApiCommentType.MOVIE -> ApiSchema.PROFILE_MOVIE_COMMENTS_COUNT
                ApiCommentType.NEWS -> ApiSchema.PROFILE_NEWS_COMMENTS_COUNT
            },
            ApiParams(login = login),
            IntegerTypeToken().type
        )

    /** [language] is sent as the title param (the language the comments are shown in). */
    override suspend fun fetchContentComments(type: ApiCommentType, contentId: Int, language: String, contentAlias: String): Result<ApiContentComments> =
        service.call(
            when (type) {
                // The copy keeps the id field set by contentParams and adds the title, so EPISODE
                // with 7 sends episodeId 7 plus the title.
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_EPISODE_COMMENTS
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_COMMENTS
                ApiCommentType.NEWS -> ApiSchema.NEWS_COMMENTS
            },
            contentParams(type, contentId).copy(title = language),
            ContentCommentsTypeToken().type
        )

    /** Comments the backend cannot give a text for come back as UNTRANSLATABLE_COMMENT. */
    override suspend fun fetchCommentTexts(type: ApiCommentType, commentsIds: List<Int>, language: String): Map<Int, Result<String>> =
        when (val result = service.call<Map<String, String>>(
            ApiSchema.COMMENTS_TRANSLATE,
            ApiParams(entityIds = commentsIds, language = language),
            StringMapTypeToken().type
        )) {
            is Success -> commentsIds.associateWith { id ->
                result.data[id.toString()]?.let { Success(it) } ?: Failure(DrareRioError.UNTRANSLATABLE_COMMENT)
            }
            is Failure -> commentsIds.associateWith { result.retype() }
        }

    /**
     * Sends commentId as the only param to the voters method of the type, and parses the answer as
     * ApiCommentRatingData.
     */
    override suspend fun fetchCommentRating(type: ApiCommentType, contentId: Int, commentId: Int, isMyComment: Boolean): Result<ApiCommentRatingData> =
        service.call(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_EPISODE_COMMENT_VOTERS
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_COMMENT_VOTERS
                ApiCommentType.NEWS -> ApiSchema.NEWS_COMMENT_VOTERS
            },
            ApiParams(commentId = commentId),
            CommentRatingDataTypeToken().type
        )

    /**
     * A Success may still hold false, so callers check the Boolean as well as the Result.
     */
    override suspend fun deleteComment(type: ApiCommentType, commentId: Int): Result<Boolean> =
        service.call(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_DELETE_EPISODE_COMMENT
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_DELETE_COMMENT
                ApiCommentType.NEWS -> ApiSchema.NEWS_DELETE_COMMENT
            },
            ApiParams(commentId = commentId),
            BooleanTypeToken().type
        )

    /**
     * A blank imageHash becomes null, so an empty hash never goes out as image. The answer's
     * imageResult maps "deleted" to Deleted and "updated" to Updated with imageUrl, which may be
     * null. Any other value, null included, maps to Unchanged. A Failure goes through retype() to
     * match the declared type.
     */
    override suspend fun updateComment(type: ApiCommentType, commentId: Int, text: String, imageHash: String?, deleteImage: Boolean): Result<ApiUpdateCommentResult> =
        when (val result = service.call<UpdateCommentAnswer>(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_UPDATE_EPISODE_COMMENT
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_UPDATE_COMMENT
                ApiCommentType.NEWS -> ApiSchema.NEWS_UPDATE_COMMENT
            },
            ApiParams(commentId = commentId, text = text, image = imageHash?.takeIf { it.isNotBlank() }, deleteImage = deleteImage),
            UpdateCommentAnswerTypeToken().type
        )) {
            is Success -> result.withData(
                ApiUpdateCommentResult(
                    commentId = result.data.commentId,
                    text = result.data.text,
                    imageResult = when (result.data.imageResult) {
                        "deleted" -> ApiUpdateCommentResult.ImageResult.Deleted
                        "updated" -> ApiUpdateCommentResult.ImageResult.Updated(result.data.imageUrl)
                        else -> ApiUpdateCommentResult.ImageResult.Unchanged
                    }
                )
            )
            is Failure -> result.retype()
        }

    /**
     * Starts from contentParams, so the content id field follows the type. It then adds the text,
     * the image with blank turned into null, and parentCommentId as given.
     */
    override suspend fun addComment(type: ApiCommentType, contentId: Int, text: String, image: String?, parentCommentId: Int?): Result<ApiComment> =
        service.call(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_POST_EPISODE_COMMENT
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_POST_COMMENT
                ApiCommentType.NEWS -> ApiSchema.NEWS_POST_COMMENT
            },
            contentParams(type, contentId).copy(text = text, image = image?.takeIf { it.isNotBlank() }, parentCommentId = parentCommentId),
            CommentTypeToken().type
        )

    /** The answer is the comment's new rating. */
    override suspend fun voteComment(type: ApiCommentType, commentId: Int, isPositive: Boolean?): Result<Int> =
        service.call(
            when (type) {
                // isPositive is nullable and goes out as given, null included.
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_VOTE_EPISODE_COMMENT
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_VOTE_COMMENT
                ApiCommentType.NEWS -> ApiSchema.NEWS_VOTE_COMMENT
            },
            ApiParams(commentId = commentId, isPositive = isPositive),
            IntegerTypeToken().type
        )

    /**
     * Sends only commentId with no content id, and the answer is a single ApiComment.
     */
    override suspend fun fetchComment(type: ApiCommentType, commentId: Int): Result<ApiComment> =
        service.call(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.SHOWS_GET_EPISODE_COMMENT
                ApiCommentType.MOVIE -> ApiSchema.MOVIES_GET_MOVIE_COMMENT
                ApiCommentType.NEWS -> ApiSchema.NEWS_GET_NEWS_COMMENT
            },
            ApiParams(commentId = commentId),
            CommentItemTypeToken().type
        )

    /**
     * One schema serves all types. The type goes out as its enum name in lower case, so NEWS
     * becomes "news" and EPISODE becomes "episode".
     */
    override suspend fun setContentTracked(type: ApiCommentType, contentId: Int, isTracked: Boolean): Result<Boolean> =
        service.call(
            ApiSchema.COMMENTS_SET_TRACKED,
            ApiParams(entityType = type.name.lowercase(), id = contentId, isTracked = isTracked),
            BooleanTypeToken().type
        )

    /**
     * Paging values and sort are sent as given; sort is a plain string with no check here.
     */
    override suspend fun fetchProfileComments(type: ApiCommentType, login: String, page: Int, pageSize: Int, sort: String): Result<ApiProfileCommentsData> =
        service.call(
            when (type) {
                ApiCommentType.EPISODE -> ApiSchema.PROFILE_EPISODE_COMMENTS
                ApiCommentType.MOVIE -> ApiSchema.PROFILE_MOVIE_COMMENTS
                ApiCommentType.NEWS -> ApiSchema.PROFILE_NEWS_COMMENTS
            },
            ApiParams(login = login, page = page, pageSize = pageSize, sort = sort),
            ProfileCommentsDataTypeToken().type
        )

    /**
     * Delegates with isTracked false, so it hits COMMENTS_SET_TRACKED rather than a type-specific
     * schema.
     */
    override suspend fun unsubscribeFromComments(type: ApiCommentType, contentId: Int): Result<Boolean> =
        setContentTracked(type, contentId, false)

    /** Answer of the update calls: imageResult is "deleted", "updated" (with imageUrl) or "unchanged". */
    private data class UpdateCommentAnswer(
        val commentId: Int,
        val text: String?,
        val imageResult: String?,
        val imageUrl: String?,
    )

    /**
     * Subclassing TypeToken lets Gson read the UpdateCommentAnswer type. The class is private
     * because only updateComment uses it.
     */
    private class UpdateCommentAnswerTypeToken : TypeToken<UpdateCommentAnswer>()
}

/**
 * Subclassing keeps Map<String, String> with its type arguments, which erasure would drop from a
 * plain class reference. fetchCommentTexts looks ids up as string keys, so comment 15 is found
 * under "15".
 */
private class StringMapTypeToken : TypeToken<Map<String, String>>()

/**
 * Keeps the ApiProfileCommentsData type for Gson in fetchProfileComments.
 */
private class ProfileCommentsDataTypeToken : TypeToken<ApiProfileCommentsData>()

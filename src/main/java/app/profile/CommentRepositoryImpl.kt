/*
 * Adapts the remote comment API to the CommentsApi contract. Each method converts the ContentType
 * to an API comment kind, makes one CommentApi call and either passes the Result through or maps
 * its Success data to UI models with the mapper fields. Failures that CommentApi returns are
 * carried forward with retype() or re-wrapped rather than thrown. SettingsStore supplies the
 * login, the authorization flag and the comment and app languages, read at call time. Posting and
 * editing rewrite one validation error, and vote failures are reported to analytics.
 */
package app.profile

import api.CommentApi
import app.analytics.DrareRioAnalytics
import app.model.ContentType
import app.env.CommentsApi
import app.mapper.ApiCommentMapper
import app.mapper.ApiCommentRatingToUiCommentRating
import app.mapper.ContentCommentsMapper
import app.mapper.ProfileCommentsDataMapper
import app.model.ContentLanguage
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ContentCommentsItem
import app.ui.model.UiComment
import app.ui.model.UiCommentRatingData
import app.ui.model.UiProfileCommentsData
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult
import ru.drarerio.app.data.network.models.profile.ApiCommentType
import ru.drarerio.app.data.network.models.error.DrareRioError

class CommentRepositoryImpl(
    private val apiCommentRepository: CommentApi,
    private val apiContentCommentsToUiContentComments: ContentCommentsMapper,
    private val apiCommentToUiComment: ApiCommentMapper,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val apiCommentRatingDataToUiCommentRatingData: ApiCommentRatingToUiCommentRating,
    private val apiProfileCommentDataToUiProfileCommentData: ProfileCommentsDataMapper,
) : CommentsApi {
    override suspend fun getCommentsAlias(type: ContentType, contentId: Int, contentAlias: String): Result<ContentCommentsItem> =
        coroutineScope {
            val value =
                apiCommentRepository.fetchContentComments(type.toApiCommentType(), contentId, preferences.commentsLanguage.apiAlias, contentAlias)
            // return@coroutineScope leaves the whole scope with the Failure, so on error nothing
            // is launched or mapped.
            val comments = when (value) {
                is Failure -> return@coroutineScope Failure(value.error)
                is Success -> value.data
            }

            if (preferences.isAuthorized) {
                // Runs only for authorized users. coroutineScope does not return until this child
                // finishes, so the caller also waits for this second request, and its Boolean
                // result is not used here.
                launch { isContentTracked(type, contentId) }
            }
            // The mapping runs as a child and is awaited at once, and the preferences are read
            // when the block runs.
            val mappedDataAsync = async {
                apiContentCommentsToUiContentComments.mapContentComments(
                    comments,
                    preferences.login,
                    preferences.isAuthorized,
                    preferences.commentsLanguage,
                    preferences.appLanguage,
                )
            }
            Success(mappedDataAsync.await())
        }

    override suspend fun translateComments(
        type: ContentType,
        commentsIds: List<Int>,
        language: ContentLanguage,
    ): Map<Int, Result<String>> {
        if (commentsIds.isEmpty()) return emptyMap()

        // Comment ids are translated in batches of 10, in parallel.
        return coroutineScope {
            // For example, 23 ids become chunks of 10, 10 and 3, which makes three concurrent
            // requests whose maps are merged. If an id repeats across chunks, associate keeps the
            // last chunk's value.
            commentsIds.chunked(10).map { chunk ->
                async { apiCommentRepository.fetchCommentTexts(type.toApiCommentType(), chunk, language.apiAlias) }
            }.awaitAll().flatMap { it.entries }.associate { it.key to it.value }
        }
    }

    /**
     * Fetches the comments with an empty alias and reads only the tracking flag, so a null
     * isTracking counts as false.
     */
    suspend fun isContentTracked(type: ContentType, contentId: Int): Result<Boolean> =
        when (val result = apiCommentRepository.fetchContentComments(type.toApiCommentType(), contentId, preferences.commentsLanguage.apiAlias, "")) {
            is Success -> result.withData(result.data.isTracking == true)
            is Failure -> result.retype()
        }


    override suspend fun isCommentLiked(type: ContentType, commentId: Int): Result<Boolean> =
        apiCommentRepository.deleteComment(type.toApiCommentType(), commentId)

    override suspend fun voteComment(
        type: ContentType,
        commentId: Int,
        isPositive: Boolean?,
    ): Result<Int> {
        // The Result is returned unchanged either way, and analytics is notified only on Failure.
        val result = apiCommentRepository.voteComment(type.toApiCommentType(), commentId, isPositive)
        if (result is Failure) {
            analytics.trackCommentVoteFailed()
        }
        return result
    }

    /**
     * A null login falls back to the stored login.
     */
    override suspend fun getCommentsCount(type: ContentType, login: String?): Result<Int> =
        apiCommentRepository.countComments(type.toApiCommentType(), login ?: preferences.login)

    override suspend fun getCommentPermissions(
        type: ContentType,
        contentId: Int,
        commentId: Int,
        isMyComment: Boolean,
    ): Result<UiCommentRatingData> {
        // isMyComment goes straight to the request, and only Success data is mapped to the UI
        // rating model.
        return when (val result =
            apiCommentRepository.fetchCommentRating(type.toApiCommentType(), contentId, commentId, isMyComment)) {
            is Failure -> result.retype()
            is Success -> Success(apiCommentRatingDataToUiCommentRatingData.map(result.data))
        }
    }

    override suspend fun postComment(
        type: ContentType,
        contentId: Int,
        text: String,
        image: String?,
        parentCommentId: Int?,
    ): Result<UiComment> {
        val result = apiCommentRepository.addComment(type.toApiCommentType(), contentId, text, image, parentCommentId)

        return when (result) {
            // A "too short" error for a text longer than 5 characters is reported as "too long".
            is Failure -> if (result.error == DrareRioError.COMMENT_MESSAGE_TOO_SHORT && text.length > 5) {
                Failure(DrareRioError.COMMENT_MESSAGE_TOO_LONG)
            } else {
                // A new Failure with the same error is built because the result type is not
                // Result<UiComment>.
                Failure(result.error)
            }

            is Success -> {
                Success(apiCommentToUiComment.map(result.data, preferences.commentsLanguage, preferences.appLanguage))
            }
        }
    }

    override suspend fun updateComment(
        type: ContentType,
        commentId: Int,
        text: String,
        imageHash: String?,
        deleteImage: Boolean,
    ): Result<ApiUpdateCommentResult?> {
        // Unlike postComment, the Success data is not mapped and reaches the caller as the API
        // type, which may be null.
        val result = apiCommentRepository.updateComment(type.toApiCommentType(), commentId, text, imageHash, deleteImage)
        return when (result) {
            is Failure<*> -> {
                // A "too short" error for a text longer than 5 characters is reported as "too long".
                if (result.error == DrareRioError.COMMENT_MESSAGE_TOO_SHORT && text.length > 5) {
                    Failure(DrareRioError.COMMENT_MESSAGE_TOO_LONG)
                } else {
                    // Any other failure, including TOO_SHORT for texts of 5 characters or fewer,
                    // is passed through as received.
                    result
                }
            }

            is Success<ApiUpdateCommentResult> -> result
        }
    }

    override suspend fun setCommentTracked(
        type: ContentType,
        contentId: Int,
        isTracked: Boolean,
    ): Result<Boolean> {
        return apiCommentRepository.setContentTracked(type.toApiCommentType(), contentId, isTracked)
    }

    override suspend fun getComment(type: ContentType, commentId: Int): Result<UiComment> {
        // The comment is mapped with the comment and app languages current at call time.
        return when (val results = apiCommentRepository.fetchComment(type.toApiCommentType(), commentId)) {
            is Failure -> results.retype()
            is Success -> Success(
                apiCommentToUiComment.map(
                    results.data, preferences.commentsLanguage, preferences.appLanguage
                )
            )
        }
    }

    override suspend fun getCommentsPage(
        type: ContentType,
        login: String,
        page: Int,
        pageSize: Int,
        sort: String,
    ): Result<UiProfileCommentsData> {
        // page, pageSize and sort go to the request untouched, and only the Success data is
        // mapped.
        return when (val results = apiCommentRepository.fetchProfileComments(type.toApiCommentType(), login, page, pageSize, sort)) {
            is Failure -> results.retype()
            is Success -> Success(
                apiProfileCommentDataToUiProfileCommentData.map(results.data, preferences.commentsLanguage, preferences.appLanguage)
            )
        }
    }
}

/**
 * The comment kind the comment calls take. Shows have no comments of their own, so SHOW has no
 * counterpart.
 */
internal fun ContentType.toApiCommentType(): ApiCommentType = when (this) {
    ContentType.EPISODE -> ApiCommentType.EPISODE
    ContentType.MOVIE -> ApiCommentType.MOVIE
    ContentType.NEWS -> ApiCommentType.NEWS
    // Every method converts the type before its request, so a SHOW call throws before anything is
    // sent. The exception is translateComments with an empty id list, which returns an empty map
    // first.
    ContentType.SHOW -> throw IllegalArgumentException("Shows have no comments")
}

/*
 * Loads a movie's, episode's or news item's comments together with its metadata, starting both
 * requests concurrently on the IO dispatcher. The metadata result decides the outcome: a failure
 * is returned as it is, restricted content gives an envelope with no comments, and otherwise the
 * comment authors are stored and the comments are mapped unless hidden.
 */
package app.network.movies

import app.api.ApiSchema
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.mapAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ru.drarerio.app.data.network.models.common.ApiContentComments
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.profile.ApiCommentType

private class GetCommentsLambda(private val commentType: ApiCommentType, private val contentId: Int, private val contentParam: String, private val repository: ApiCommentRepositoryImpl, private val contentKey: String) {
    suspend operator fun invoke(scope: CoroutineScope): Result<ApiContentComments> {
        // The comment type picks the endpoint and which ApiParams id field receives contentId;
        // title always gets contentParam.
        val method = when(commentType) {
            ApiCommentType.MOVIE -> ApiSchema.MOVIES_COMMENTS
            ApiCommentType.EPISODE -> ApiSchema.SHOWS_EPISODE_COMMENTS
            ApiCommentType.NEWS -> ApiSchema.NEWS_COMMENTS
        }
        val params = when(commentType) {
            ApiCommentType.MOVIE -> ApiParams(movieId = contentId, title = contentParam)
            ApiCommentType.EPISODE -> ApiParams(episodeId = contentId, title = contentParam)
            ApiCommentType.NEWS -> ApiParams(newsId = contentId, title = contentParam)
        }

        // Both requests start before either is awaited, so they overlap; only the metadata call
        // uses contentKey.
        val metaDeferred = scope.async(Dispatchers.IO) { repository.fetchMetaDetail(commentType, contentId, contentKey) }
        val commentsDeferred = scope.async(Dispatchers.IO) { repository.requestComments(method, params) }

        // Metadata is awaited first; if it fails or the content is restricted, the comments result
        // is never awaited or used.
        return when(val metaResult = metaDeferred.await()) {
            is Success -> {
                val meta = metaResult.data
                // Restricted content comes back without any comments
                if(meta.isRestricted == true) {
                    // Here hideComments is passed through unchanged and may be null.
                    Success(ApiContentComments(hideComments = meta.hideComments, isRestricted = meta.isRestricted))
                } else {
                    // A missing flag counts as not hidden, so a null meta.hideComments lets the
                    // comments be mapped.
                    val hideComments = meta.hideComments ?: false
                    when(val commentsResult = commentsDeferred.await()) {
                        is Success -> {
                            val commentsResponse = commentsResult.data
                            // Authors are stored and recorded as voters even when the comments are
                            // hidden; authors without a login are left out of the voter list.
                            val users = commentsResponse.comments?.mapNotNull { it.user }?.distinct()
                            users?.let { repository.drareRioApi.saveUsers(it) }
                            users?.mapNotNull { user -> user.login }?.let { voters -> repository.drareRioApi.saveCommentVoters(commentType, contentId, voters) }
                            // Hidden comments give an empty list, while a response with no comment
                            // list leaves mapped null.
                            val mapped = if(!hideComments) {
                                commentsResponse.comments?.mapAsync { comment -> repository.mapComment(comment) }
                            } else {
                                emptyList()
                            }
                            Success(commentsResponse.copy(comments = mapped, hideComments = hideComments))
                        }
                        is Failure -> commentsResult.asFailure()
                    }
                }
            }
            is Failure -> metaResult.asFailure()
        }
    }
}

/*
 * Callable wrapper that hands one comment to repository.mapComment and returns the mapped comment.
 */
package app.network.movies

import ru.drarerio.app.data.network.models.common.ApiComment

private class ProfileCommentMappingLambda(private val repository: ApiCommentRepositoryImpl) {
    suspend operator fun invoke(comment: ApiComment): ApiComment {
        return repository.mapComment(comment)
    }
}

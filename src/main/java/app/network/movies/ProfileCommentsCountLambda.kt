/*
 * Callable wrapper that returns repository.fetchProfileCommentsCount for the stored comment type
 * and subject id; the scope parameter is ignored.
 */
package app.network.movies

import app.result.Result
import kotlinx.coroutines.CoroutineScope
import ru.drarerio.app.data.network.models.profile.ApiCommentType

private class ProfileCommentsCountLambda(private val repository: ApiCommentRepositoryImpl, private val commentType: ApiCommentType, private val subjectId: String) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Int> {
        return repository.fetchProfileCommentsCount(commentType, subjectId)
    }
}

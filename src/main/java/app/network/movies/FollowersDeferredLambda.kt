/*
 * Callable wrapper that returns the result of repository.profileApi.fetchFollowers(null, true);
 * the scope argument is unused.
 */
package app.network.movies

import app.result.Result
import kotlinx.coroutines.CoroutineScope
import ru.drarerio.app.data.network.models.common.ApiUser

private class FollowersDeferredLambda(private val repository: ApiCommentRepositoryImpl) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<ApiUser>> {
        return repository.profileApi.fetchFollowers(null, true)
    }
}

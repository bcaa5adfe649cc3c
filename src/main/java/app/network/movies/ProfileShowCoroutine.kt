/*
 * Builds an ApiProfileShow from the repository's cache-backed API and its user-list API, running
 * both network calls on the IO dispatcher as children of the receiving scope and turning the first
 * Failure it checks into a Failure of the show type.
 */
package app.network.movies

import app.result.Failure
import app.result.Result
import app.result.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.data.network.models.profile.ApiProfileShow

// Serves the cached show when allowed; otherwise loads the show and its list state in parallel and caches the merged result.
private suspend fun CoroutineScope.profileShowCoroutine(
    repository: ApiProfileRepositoryImpl,
    fromCache: Boolean,
    showId: Int
): Result<ApiProfileShow> {
    // A null from the cache falls through to the network path, so fromCache = true never fails on
    // a cache miss.
    if (fromCache) {
        repository.getDrareRioApi().getProfileShow(showId)?.let { return Success(it) }
    }
    val isAdded = async(Dispatchers.IO) {
        repository.getUserListApi().removeItemFromLists(
            ApiUserListContentId(
                id = showId,
                type = ApiUserListContentType.SHOW
            )
        )
    }
    val show = async(Dispatchers.IO) {
        repository.getProfileShowInternal(showId)
    }
    // The list result is checked before the show result, so when both calls fail the list call's
    // Failure is the one returned.
    val isAddedResult = when (val result = isAdded.await()) {
        is Success -> result.data
        is Failure -> return result.retype()
    }
    val profileShow = when (val result = show.await()) {
        is Success -> result.data.copy(isAdded = isAddedResult)
        is Failure -> return result.retype()
    }
    // Only the merged show is saved, so the cache never holds a show without its isAdded value.
    repository.getDrareRioApi().saveProfileShow(showId, profileShow)
    return Success(profileShow)
}

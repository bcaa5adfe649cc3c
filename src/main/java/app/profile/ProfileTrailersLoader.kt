/*
 * Loads the show's videos from the repository, passing null and false as the other two arguments.
 */
package app.profile

import kotlinx.coroutines.CoroutineScope

class ProfileTrailersLoader(
    private val repository: ShowRepository,
    private val showId: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope) =
        repository.getShowVideos(showId, null, false)

}

/*
 * Fetches the person's credits through the activity API, passing true where PersonWithShowsLoader
 * passes false.
 */
package app.profile

import app.result.Result
import app.ui.model.UiEntityRole
import kotlinx.coroutines.CoroutineScope

class PersonWithMoviesLoader(
    private val repository: ShowRepository,
    private val personId: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope): Result<List<UiEntityRole>> =
        repository.activityApi.getPersonCredits(personId, true)

}

/*
 * Fetches the person's credits through the activity API with the flag set to false.
 */
package app.profile

import kotlinx.coroutines.CoroutineScope

class PersonWithShowsLoader(
    private val repository: ShowRepository,
    private val personId: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope) =
        repository.activityApi.getPersonCredits(personId, false)

}

/*
 * Loads a single person from the repository by the id fixed at construction.
 */
package app.profile

import kotlinx.coroutines.CoroutineScope

class PersonDeferredLoader(
    private val repository: ShowRepository,
    private val personId: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope) = repository.getPerson(personId)

}

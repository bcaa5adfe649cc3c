/*
 * Fetches entity relations for the show fixed at construction, requesting them with the SHOW
 * entity type.
 */
package app.profile

import api.EntityApi
import kotlinx.coroutines.CoroutineScope

class ProfileEmotionsLoader(
    private val repository: ShowRepository,
    private val showId: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope) =
        repository.activityApi.getEntityRelations(showId, EntityApi.EntityType.SHOW)

}

/*
 * Contract for collection data: one call returns UnwatchedShowItem lists and two return
 * UiListEpisode lists, all suspending and wrapped in Result.
 */
package app.env

import app.ui.model.UiListEpisode
import app.ui.model.UnwatchedShowItem

interface CollectionRepository {

    suspend fun getCollectionItems(): app.result.Result<List<UnwatchedShowItem>>
    suspend fun getFirstCollection(): app.result.Result<List<UiListEpisode>>
    suspend fun getSecondCollection(): app.result.Result<List<UiListEpisode>>

}

/*
 * Fetches JustWatch data for one show through the repository, tagging the fixed id as a show
 * content id.
 */
package app.profile

import app.ui.model.ContentId
import kotlinx.coroutines.CoroutineScope

class JustWatchLoader(
    private val repository: ShowRepository,
    private val showId: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope) =
        repository.justWatchApi.getJustWatchDataIfEnabled(ContentId(showId, ContentId.Type.SHOW))

}

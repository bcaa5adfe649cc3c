/*
 * Fetches the content history for a show by wrapping its id in a ContentId tagged SHOW, and
 * returns the Result unchanged.
 */
package app.profile

import app.result.Result
import app.ui.model.ContentId
import app.ui.model.UiContentRole

class ShowCastLoader(
    private val repository: ShowRepository,
    private val showId: Int
) {
    suspend fun load(): Result<List<UiContentRole>> = getEntityRepository(repository).getContentHistory(
        ContentId(showId, ContentId.ContentType.SHOW)
    )
}

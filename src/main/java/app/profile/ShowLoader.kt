/*
 * Loads a show as a UiShow with episodes included, and passes a null seasonNumber through
 * unchanged.
 */
package app.profile

import app.result.Result
import app.ui.model.UiShow

class ShowLoader(
    private val repository: ShowRepository,
    private val showId: Int,
    private val seasonNumber: Int?,
) {
    suspend fun load(): Result<UiShow> = repository.getShowById(showId = showId, seasonNumber = seasonNumber, episodes = true)
}

/*
 * Hands straight to the repository to load the profile episode summaries for one show.
 */
package app.profile

import app.result.Result
import app.ui.model.UiProfileEpisodeSummary

class UiProfileEpisodesLoader(
    private val repository: ShowRepository,
    private val showId: Int,
) {
    suspend fun load(): Result<List<UiProfileEpisodeSummary>> = repository.getProfileEpisodes(showId)
}

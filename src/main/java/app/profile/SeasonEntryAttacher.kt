/*
 * Sets an episode's nested summary from a map keyed by episode id; an id missing from the map sets
 * it to null.
 */
package app.profile

import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiEpisodeSummary

class SeasonEntryAttacher(private val episodes: Map<Int, UiEpisodeSummary>) {

    suspend operator fun invoke(episode: UiEpisodeFullSummary): UiEpisodeFullSummary =
        episode.copy(
            episode = episodes[episode.episodeId]
        )

}

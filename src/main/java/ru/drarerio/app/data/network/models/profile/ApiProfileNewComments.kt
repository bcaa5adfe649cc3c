/*
 * Holds an optional count of new comments along with the related show and episode.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiProfileNewComments(
    val count: Int?,
    val show: ApiShowSummary?,
    val episode: ApiEpisodeSummary?,
) : ApiProfileNewCommentsContent {
    /**
     * Taken from the show alone, so it is null whenever the show is null, even if an episode is
     * present.
     */
    override val contentId: Int?
        get() = show?.id
}

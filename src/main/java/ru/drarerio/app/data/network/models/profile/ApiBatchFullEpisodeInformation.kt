/*
 * Bundles an episode with the profile's record of it, which may be null, and a list of user
 * ratings of that episode.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import ru.drarerio.app.data.network.models.shows.ApiUserRatedEpisode

data class ApiBatchFullEpisodeInformation(
    val episode: ApiShowEpisode,
    val apiProfileEpisode: ApiProfileEpisode?,
    val apiUsersRateEpisode: List<ApiUserRatedEpisode>
)

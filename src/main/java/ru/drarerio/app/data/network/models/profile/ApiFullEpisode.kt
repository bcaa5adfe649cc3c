/*
 * Pairs one show episode with optional profile data and an optional list of friends' ratings,
 * either of which may be null.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import ru.drarerio.app.data.network.models.shows.ApiUserRatedEpisode

data class ApiFullEpisode(

    val episode: ApiShowEpisode,
    val apiProfileEpisode: ApiProfileEpisode?,
    val apiFriendsRatedEpisode: List<ApiUserRatedEpisode>?
)

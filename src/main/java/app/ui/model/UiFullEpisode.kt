/*
 * Bundles a show episode, its optional profile episode, and network records of users who rated it.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.shows.ApiUserRatedEpisode

data class UiFullEpisode(
    val episode: UiShowEpisode,
    val profileEpisode: UiProfileEpisode?,
    val apiUsersRatedEpisode: List<ApiUserRatedEpisode>,
)

/*
 * Pairs a user with a summary of one episode: its id plus a nullable watch date and rating.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.common.ApiUser

data class ApiUserRatedEpisode(
    val user: ApiUser,
    val episode: ApiUserEpisodeSummary
) {
    data class ApiUserEpisodeSummary(
        val id: Int,
        val watchDate: String?,
        val rating: Float?
    )
}

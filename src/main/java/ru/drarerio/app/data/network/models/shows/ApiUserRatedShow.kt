/*
 * Pairs a user with a show summary: its id, a nullable rating and a nullable watch status read
 * through ApiShowWatchStatus's alias mapping.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.common.ApiUser

data class ApiUserRatedShow(
    val user: ApiUser,
    val show: ApiUserShowSummary
) {

    data class ApiUserShowSummary(
        val id: Int,
        val rating: Float?,
        val watchStatus: ApiShowWatchStatus?
    )
}

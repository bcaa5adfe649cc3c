/*
 * Pairs a show summary with an integer percent and an optional friends-watching count.
 */
package ru.drarerio.app.data.network.models.recommendation

import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiRecommendationShow(
    val show: ApiShowSummary,

    val percent: Int,

    val friendsWatching: Int?,
)

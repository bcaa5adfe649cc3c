package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus

/**
 * One show of a user's profile list (profile.Shows) with the user's progress in it.
 */
data class ApiProfileShowSummary(
    val show: ApiShowSummary?,
    val watchStatus: ApiShowWatchStatus?,
    val rating: Float?,
    val watchCount: Int?,
    val totalEpisodes: Int?,
    val watchedEpisodes: Int?,
    val runtime: Int?,
    val totalHours: Double?,
    val watchedHours: Double?,
)

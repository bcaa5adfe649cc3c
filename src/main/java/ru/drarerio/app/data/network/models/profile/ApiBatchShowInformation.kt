/*
 * Gathers the data for one show into a single value: the full show, the profile's record of it,
 * articles, profile episodes, user ratings and cast.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiShowFull
import ru.drarerio.app.data.network.models.news.ApiNews
import ru.drarerio.app.data.network.models.shows.ApiShowCast
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow

/**
 * Only apiProfileShow may be null, so a show without a profile record still fits here.
 */
data class ApiBatchShowInformation(
    val showId: Int,
    val apiProfileShow: ApiProfileShow?,
    val articles: List<ApiNews>,
    val apiShow: ApiShowFull,
    val apiProfileEpisodes: List<ApiProfileEpisode>,
    val apiUsersRateShow: List<ApiUserRatedShow>,
    val apiShowCast: List<ApiShowCast>
)

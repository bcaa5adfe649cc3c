/*
 * Groups four lists into one value, drawing on the common, news, recommendation and site model
 * packages.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.news.ApiNewsSummary
import ru.drarerio.app.data.network.models.recommendation.ApiRecommendationShow
import ru.drarerio.app.data.network.models.site.ApiTopEpisodeComments

/**
 * Each list is non-null by type, unlike the fully nullable fields of the single-item profile
 * models.
 */
data class ApiBatchMainNew(
    val popularTvShow: List<ApiShowSummary>,
    val topEpisodesComments: List<ApiTopEpisodeComments>,
    val recommendationShows: List<ApiRecommendationShow>,
    val articlesForUser: List<ApiNewsSummary>
)

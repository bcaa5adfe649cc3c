/*
 * Holds four lists side by side in one value: popular and partners' shows as ApiShow, the
 * most-commented episodes, and online episodes.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiOnlineEpisode
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.site.ApiTopEpisodeComments

data class ApiBatchStories(
    val popularShows: List<ApiShow>,
    val mostCommentedEpisodes: List<ApiTopEpisodeComments>,
    val onlineShows: List<ApiOnlineEpisode>,
    val partnersShows: List<ApiShow>
)

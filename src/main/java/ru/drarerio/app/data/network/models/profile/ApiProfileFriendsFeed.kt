/*
 * Holds one friends-feed entry: the acting user, a creation time and a type kept as raw strings,
 * followed by optional payload fields.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.movies.ApiMovieSummary
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

/**
 * Every payload field is nullable, and nothing here ties a field to a particular type value, so
 * readers must null-check each one before use.
 */
data class ApiProfileFriendsFeed(
    val id: Int,
    val user: ApiUser,
    val createdAt: String,
    val type: String,

    val show: ApiShowSummary?,
    val episodes: List<ApiEpisodeSummary>?,
    val movie: ApiMovieSummary?,
    val news: ApiNewsSummary?,
    val rating: Float?,
    val showStatus: String?,
    val commentId: Int?,
    val achievement: ApiAchievementSummary?,
    val affectedUser: ApiUser?,
)

/*
 * Carries the comment listing for a piece of content: tracking, counters, spoiler and restriction
 * flags, the comments themselves, and summaries of news, show, episode and movie, each nullable.
 */
package ru.drarerio.app.data.network.models.common

import ru.drarerio.app.data.network.models.movies.ApiMovieSummary
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

data class ApiContentComments(
    val isTracking: Boolean?,
    val count: Int?,
    val newCount: Int?,
    val hasSpoilers: Boolean?,
    val comments: List<ApiComment>?,
    val news: ApiNewsSummary?,
    val show: ApiShowSummary?,
    val episode: ApiEpisodeSummary?,
    val movie: ApiMovieSummary?,
    val isCommentsDisabled: Boolean?,
    val isContentRestricted: Boolean?,
)

/*
 * Pairs a comment count with episode and show summaries; every field may be null.
 */
package ru.drarerio.app.data.network.models.site

import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiTopEpisodeComments(
    val count: Int?,
    val episode: ApiEpisodeSummary?,
    val show: ApiShowSummary?,
)

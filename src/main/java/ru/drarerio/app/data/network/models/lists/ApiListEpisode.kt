/*
 * Holds one list episode entry: episode and show summaries plus nullable count and runtime.
 */
package ru.drarerio.app.data.network.models.lists

import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiListEpisode(val episode: ApiEpisodeSummary?, val show: ApiShowSummary?, val episodeOnlineCount: Int?, val runtime: Int?)

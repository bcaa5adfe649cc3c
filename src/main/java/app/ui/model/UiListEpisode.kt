/*
 * Episode list row pairing episode and show summaries; online count and runtime stay private.
 */
package app.ui.model

data class UiListEpisode(
    val episode: UiEpisodeSummary,
    val show: ShowSummary,
    private val episodeOnlineCount: Int,
    private val runtime: Int
) : ListItem

/*
 * Groups episode and show ids, titles and optional image hashes for sharing an episode.
 */
package app.ui.model

data class ShareEpisodeData(
    val episodeId: Int,
    val episodeTitle: String,
    val episodeShortName: String,
    val episodeImageHash: String?,
    val showTitle: String,
    val showImageHash: String?
)

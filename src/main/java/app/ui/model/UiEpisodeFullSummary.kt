/*
 * Episode row with optional summary and profile data; hasEpisode is computed when the object is
 * constructed.
 */
package app.ui.model

data class UiEpisodeFullSummary(
    val episodeId: Int,
    val seasonNumber: Int,
    val isSpecial: Boolean,
    val episode: UiEpisodeSummary?,
    val profileEpisode: UiProfileEpisodeSummary?,
) {
    val hasEpisode = episode != null
}

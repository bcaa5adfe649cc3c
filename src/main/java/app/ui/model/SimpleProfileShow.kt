/*
 * Carries one show's profile data as a list item: its watch status, rating, watched and total
 * episode counts, both titles with a flag for which to show, status and optional image hashes.
 */
package app.ui.model

import app.model.ShowWatchStatus

data class SimpleProfileShow(
    val showId: Int,
    val watchStatus: ShowWatchStatus,
    val rating: Float,
    val totalEpisodes: Int,
    val watchedEpisodes: Int,
    val title: String,
    val titleOriginal: String,
    val showStatus: ShowStatus,
    val displayOriginalTitles: Boolean,
    val imageHash: String?,
    val blurHash: String?,
) : ListItem {
    override fun toString(): String {
        // Prints the name as UiSimpleProfileShow rather than the class name.
        return "UiSimpleProfileShow(showId=$showId, watchStatus=$watchStatus, rating=$rating, totalEpisodes=$totalEpisodes, watchedEpisodes=$watchedEpisodes, title=$title, titleOriginal=$titleOriginal, showStatus=$showStatus, displayOriginalTitles=$displayOriginalTitles, imageHash=$imageHash, blurHash=$blurHash)"
    }
}

/*
 * Holds a show's profile stats, with the remaining values computed once at construction.
 */
package app.ui.model

import app.model.ShowWatchStatus

data class UiProfileShowSummary(
    val show: ShowSummary,
    val watchStatus: ShowWatchStatus,
    val rating: Float,
    val watchCount: Int,
    val totalEpisodes: Int,
    val watchedEpisodes: Int,
    val runtime: Int,
    val totalHours: Double,
    val watchedHours: Double
) {
    /**
     * For example, 24 total and 10 watched episodes give 14, and the hours use the same
     * subtraction.
     */
    val remainingEpisodes = totalEpisodes - watchedEpisodes
    val remainingHours = totalHours - watchedHours
}

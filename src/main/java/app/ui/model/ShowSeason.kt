/*
 * Identifies one season by its show id and season number.
 */
package app.ui.model

data class ShowSeason(
    val showId: Int,
    val seasonNumber: Int,
)

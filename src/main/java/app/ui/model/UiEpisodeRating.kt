/*
 * Holds rating values for one episode of a show: r1 to r5, votes and rating.
 */
package app.ui.model

data class UiEpisodeRating(
    val showId: Int,
    val episodeId: Int,
    val r1: Int,
    val r2: Int,
    val r3: Int,
    val r4: Int,
    val r5: Int,
    val votes: Int,
    val rating: Float
)

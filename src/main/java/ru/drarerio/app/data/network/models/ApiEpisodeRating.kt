/*
 * Holds one episode's rating statistics from the network, with every statistic nullable.
 */
package ru.drarerio.app.data.network.models

data class ApiEpisodeRating(
    val showId: Int,
    val episodeId: Int,
    val r1: Int?,
    val r2: Int?,
    val r3: Int?,
    val r4: Int?,
    val r5: Int?,
    val votes: Int?,
    val rating: Float?
)

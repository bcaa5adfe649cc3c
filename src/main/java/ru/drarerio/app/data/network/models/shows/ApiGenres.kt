/*
 * Pairs a numeric genre id with its display title.
 */
package ru.drarerio.app.data.network.models.shows

data class ApiGenres(
    val id: Int,
    val title: String
)

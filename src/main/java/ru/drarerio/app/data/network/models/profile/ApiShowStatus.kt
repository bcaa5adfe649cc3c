/*
 * Pairs a show id with its watch status, held as a plain string.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiShowStatus(
    val showId: Int,
    val watchStatus: String
)

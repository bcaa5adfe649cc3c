/*
 * Holds a trailer's fields as received, and any of them may be null.
 */
package ru.drarerio.app.data.network.models

data class ApiTrailer(
    val trailerId: Int?,
    val title: String?,
    val url: String?,
    val language: String?,
    val type: String?
)

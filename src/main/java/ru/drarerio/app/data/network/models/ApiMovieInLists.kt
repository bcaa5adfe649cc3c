/*
 * Network record of a movie's trends and top250 flags, each nullable.
 */
package ru.drarerio.app.data.network.models

data class ApiMovieInLists(
    val movieId: Int?,
    val trends: Boolean?,
    val top250: Boolean?
)

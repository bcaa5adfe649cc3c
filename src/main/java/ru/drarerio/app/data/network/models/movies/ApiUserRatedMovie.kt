/*
 * Pairs a user's movie record with that user; neither may be null.
 */
package ru.drarerio.app.data.network.models.movies

import ru.drarerio.app.data.network.models.common.ApiUser

data class ApiUserRatedMovie(
    val movie: ApiUserMovie,
    val user: ApiUser
)

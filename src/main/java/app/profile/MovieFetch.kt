/*
 * Returns moviesRepository's details for movieId directly, adding no mapping or handling.
 */
package app.profile

import app.domain.UiMovie
import app.result.Result

internal suspend fun ProfileRepositoryImpl.movieFetch(movieId: Int): Result<UiMovie> =
    moviesRepository.getMovieDetails(movieId)

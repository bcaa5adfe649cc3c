package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.movies.ApiMovieSummary

/**
 * New comments (or replies) on one movie.
 */
data class ApiProfileNewMovieComments(
    val count: Int?,
    val movie: ApiMovieSummary?,
) : ApiProfileNewCommentsContent {
    override val contentId: Int?
        get() = movie?.id
}

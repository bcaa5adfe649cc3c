package app.profile

import app.domain.MovieSummaryItem
import app.domain.UiUserMovieSummary

/**
 * Ignores everything about the caller and always passes false to toDetails.
 */
class WatchedMoviesCoroutine {
    /**
     * Convert to ui format
     */
    suspend operator fun invoke(movie: UiUserMovieSummary): MovieSummaryItem {
        return movie.toDetails(false)
    }
}

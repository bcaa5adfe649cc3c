package app.profile

import app.domain.UserMovie
import app.result.Result

// Null when the user is not logged in.
internal suspend fun ProfileRepositoryImpl.profileMovieFetch(
    movieId: Int,
): Result<UserMovie>? {
    // Checked before any request, so a logged-out user costs no network call and gets null rather
    // than a Failure, letting callers tell "not applicable" from an error.
    if (!preferences.isAuthorized) return null
    return getUserMovie(movieId)
}

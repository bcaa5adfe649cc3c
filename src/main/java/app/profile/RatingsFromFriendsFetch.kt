package app.profile

import app.result.Result
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie

// Null when the user is not logged in.
internal suspend fun ProfileRepositoryImpl.ratingsFromFriendsFetch(
    movieId: Int,
): Result<List<ApiUserRatedMovie>>? {
    // Same login gate as profileMovieFetch: null means skipped, not failed, and no request is
    // made.
    if (!preferences.isAuthorized) return null
    return moviesRepository.getFriendsRatedMovies(movieId, null)
}

/*
 * Holds the user's own record for one movie as received from the API, with each field nullable,
 * and toUi turns it into the domain UserMovie with defaults filled in.
 */
package ru.drarerio.app.data.network.models.movies

import app.domain.UserMovie
import app.model.MovieWatchStatus
import app.util.DateUtils
import ru.drarerio.app.data.network.models.notes.ApiNote

/**
 * Represents the user's interaction data with a specific movie.
 */
data class ApiUserMovie(
    val id: Int?,
    val watchDate: String?,
    val watchStatus: ApiMovieWatchStatus?,
    val rating: Float?,
    val isFavorite: Boolean?,
    val isAddedToList: Boolean?,
    val note: ApiNote?,
    val watchCount: Int?,
) {
    /**
     * A null watch status, whether the JSON held null or an unrecognised alias, becomes
     * NOT_WATCHED, and a null isFavorite counts as false.
     */
    fun toUi(): UserMovie {
        return UserMovie(
            id = id ?: 0,
            watchDate = DateUtils.parseDateTimeToUtc(watchDate),
            watchStatus = watchStatus?.toUiMovieWatchStatus() ?: MovieWatchStatus.NOT_WATCHED,
            rating = rating ?: 0f,
            isFavorite = isFavorite == true,
            note = note?.toUi(),
            watchesCount = watchCount ?: 0,
        )
    }
}

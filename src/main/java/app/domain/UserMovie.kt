package app.domain

import app.model.MovieWatchStatus
import app.ui.model.NoteItem
import java.time.OffsetDateTime

/**
 * The signed-in user's own data for one movie: watch status and date, rating, favourite flag,
 * note and how many times it was watched.
 */
data class UserMovie(
    val id: Int,
    val watchDate: OffsetDateTime?,
    val watchStatus: MovieWatchStatus,
    val rating: Float,
    val isFavorite: Boolean,
    val note: NoteItem?,
    val watchesCount: Int,
)

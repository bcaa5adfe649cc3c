package app.domain

import app.ui.model.UiItem
import java.time.LocalDate

data class UiUserMovieSummary(
    val movie: UiMovieSummary,
    val userMovie: UserMovie?,
) : UiItem {
    /**
     * Drag and move both follow isDragAvailable, and release date stays hidden. Titles are joined
     * with ", ", e.g. "France, Italy".
     */
    fun toDetails(isDragAvailable: Boolean, date: LocalDate? = null) = MovieSummaryItem(
        item = this,
        countries = movie.countries.joinToString(", ") { it.title },
        genres = movie.genres.joinToString(", ") { it.title },
        isReleaseDateVisible = false,
        isDragAvailable = isDragAvailable,
        isMoveAvailable = isDragAvailable,
        date = date,
    )
}

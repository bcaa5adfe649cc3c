package app.domain

import app.ui.model.UiItem
import java.time.LocalDate

data class UiUserMovieSummary(
    val movie: UiMovieSummary,
    val userMovie: UserMovie?,
) : UiItem {
    /**
     * Drag and long click both follow isDragAvailable, and the item is not being deleted. Titles
     * are joined with ", ", e.g. "France, Italy".
     */
    fun toDetails(isDragAvailable: Boolean, date: LocalDate? = null) = MovieSummaryItem(
        movie = this,
        countryTitlesString = movie.countries.joinToString(", ") { it.title },
        genreTitlesString = movie.genres.joinToString(", ") { it.title },
        isDeleting = false,
        isDragAvailable = isDragAvailable,
        isLongClickAvailable = isDragAvailable,
        date = date,
    )
}

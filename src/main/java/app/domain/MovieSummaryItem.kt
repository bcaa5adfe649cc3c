package app.domain

import app.ui.model.EpisodeListItem
import java.time.LocalDate

data class MovieSummaryItem(
    val movie: UiUserMovieSummary,
    val countryTitlesString: String,
    val genreTitlesString: String,
    val isDeleting: Boolean,
    val isDragAvailable: Boolean,
    val isLongClickAvailable: Boolean,
    val date: LocalDate?,
) : EpisodeListItem {

    /**
     * Genres Drama and Crime give "Drama, Crime"; titles are joined unchanged.
     */
    val genreSummary: String = movie.movie.genres
        .joinToString(separator = ", ") { it.title }
}

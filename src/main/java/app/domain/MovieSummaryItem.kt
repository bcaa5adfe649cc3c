package app.domain

import app.ui.model.EpisodeListItem
import java.time.LocalDate

data class MovieSummaryItem(
    val movie: Movie,
    val countryTitlesString: String,
    val genreTitlesString: String,
    val isDeleting: Boolean,
    override val isDragAvailable: Boolean,
    override val isLongClickAvailable: Boolean,
    override val date: LocalDate?,
) : EpisodeListItem {

    /**
     * Genres Drama and Crime give "Drama, Crime"; names are joined unchanged.
     */
    val genreSummary: String = movie.genres
        .names
        .joinToString(separator = ", ") { it }
}

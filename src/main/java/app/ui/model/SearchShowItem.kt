/*
 * Search result row wrapping a show summary with chart and date extras.
 */
package app.ui.model

import java.time.LocalDate

data class SearchShowItem(
    val show: ShowSummary,
    val countryTitle: String,
    val legendColor: Int? = null,
    val isAddedToChart: Boolean = false,
    val date: LocalDate? = null
) : EpisodeListItem {
    /**
     * Genre titles joined by ", "; empty when genres is null.
     */
    val genreNames = show.genres?.joinToString { it.title } ?: ""
    val countryNames = show.rolesForPerson.joinToString(", ") { it }
}

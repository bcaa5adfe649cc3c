/*
 * Identifies a production company by numeric id and title.
 */
package app.domain

data class UiMovieProductionCompany(
    val id: Int,
    val title: String
)

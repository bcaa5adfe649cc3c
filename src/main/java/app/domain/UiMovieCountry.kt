/*
 * Pairs a country alias with its displayed title.
 */
package app.domain

data class UiMovieCountry(
    val alias: String,
    val title: String
)

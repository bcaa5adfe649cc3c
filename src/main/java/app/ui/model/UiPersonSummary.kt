/*
 * Summarizes a person for a list row: names, optional birth date, image data and counts of movies,
 * shows and watched items.
 */
package app.ui.model

import java.time.LocalDate

data class UiPersonSummary(
    val personId: Int,
    val name: String,
    val originalName: String,
    val birthDate: LocalDate?,
    val image: String,
    val imageHash: String,
    val imageInfo: UiImageInfo?,
    val totalMovies: Int,
    val totalShows: Int,
    val totalWatched: Int,
) : UiItem

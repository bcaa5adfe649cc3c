/*
 * Full person details with optional dates and bio, images, and show and movie lists.
 */
package app.ui.model

import app.domain.UiUserMovieSummary
import app.model.UserGender
import java.time.LocalDate

data class UiPerson(
    val id: Int,
    val name: String,
    val originalName: String,
    val gender: UserGender,
    val country: String?,
    val birthday: LocalDate?,
    val deathday: LocalDate?,
    val images: List<String>,
    val bio: String?,
    val shows: List<ShowSummary>,
    val movies: List<UiUserMovieSummary>,
) {
    /**
     * Set once at construction from the first image, null when images is empty; declared in the
     * body, so equals and copy ignore it.
     */
    val primaryImage = images.firstOrNull()
}

/*
 * Pairs a person's role names with a show or movie; each helper copies its summary with those
 * roles set, or returns null.
 */
package app.ui.model

import app.domain.UiUserMovieSummary
import app.model.ContentType

data class UiEntityRole(
    val entityType: ContentType?,
    val show: ShowSummary?,
    val movie: UiUserMovieSummary?,
    val roles: List<String>,
) : ListItem {
    fun movieWithRoles(): UiUserMovieSummary? {
        return movie?.copy(movie = movie.movie.copy(rolesForPerson = roles))
    }

    fun showWithRoles(): ShowSummary? {
        return show?.copy(rolesForPerson = roles)
    }
}

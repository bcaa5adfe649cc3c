/*
 * Maps a person's credit to a movie summary item, giving null when movieWithRoles returns null.
 */
package app.profile

import app.domain.MovieSummaryItem
import app.ui.model.UiEntityRole

class PersonMoviesMapper {
    suspend operator fun invoke(person: UiEntityRole): MovieSummaryItem? =
        person
            .movieWithRoles()
            ?.toDetails(false)
}

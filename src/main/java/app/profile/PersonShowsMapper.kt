/*
 * Maps a person's credit to a show search item, giving null when showWithRoles returns null.
 */
package app.profile

import app.ui.model.SearchShowItem
import app.ui.model.UiEntityRole

class PersonShowsMapper {
    suspend operator fun invoke(person: UiEntityRole): SearchShowItem? =
        person
            .showWithRoles()
            ?.toShowItem()

}

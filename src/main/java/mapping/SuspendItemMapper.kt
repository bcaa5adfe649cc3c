/*
 * Builds a UserItem directly from a User and its UserRelation, copying no fields itself.
 */
package mapping

import app.domain.models.User
import app.mapper.MapperWithParameter
import app.model.UserRelation
import app.ui.model.UserItem

internal class SuspendItemMapper : MapperWithParameter<User, UserItem, UserRelation> {

    override suspend fun map(from: User, parameter: UserRelation): UserItem =
        UserItem(from, parameter)

}

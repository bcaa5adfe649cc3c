/*
 * Wraps the ApiUser toUi conversion as a Mapper so list mappers can receive it.
 */
package app.mapper.userlist

import app.domain.models.User
import app.mapper.Mapper
import ru.drarerio.app.data.network.models.common.ApiUser

class ApiUserToDomainUser : Mapper<ApiUser, User> {

    override suspend fun map(from: ApiUser) =
        from.toUi()
}

/*
 * Converts an API show rating by a user into a friend rating item. Missing values get defaults: an
 * empty login and avatar, UNKNOWN gender, non-pro unless isPro is true, and a rating of 0.
 */
package app.mapper

import app.model.UserGender
import app.ui.model.FriendRatingItem
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow

class UserRatedShowMapper : Mapper<ApiUserRatedShow, FriendRatingItem> {

    override suspend fun map(from: ApiUserRatedShow): FriendRatingItem {
        return FriendRatingItem(
            from.user.login ?: "",
            from.user.avatar ?: "",
            UserGender.fromApiAlias(from.user.gender) ?: UserGender.UNKNOWN,
            from.user.isPro == true,
            from.show.rating ?: 0f
        )
    }

    /**
     * Behaves the same as the interface default, written out explicitly.
     */
    override suspend fun mapList(list: List<ApiUserRatedShow>?): List<FriendRatingItem> {
        return Mapper.MapperDefaults.listMap(this, list)
    }
}

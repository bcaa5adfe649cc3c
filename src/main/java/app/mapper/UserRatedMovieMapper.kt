/*
 * Converts an API movie rating by a user into a friend rating item. Missing values get defaults:
 * an empty login and avatar, UNKNOWN gender, non-pro unless isPro is true, and a rating of 0.
 */
package app.mapper

import app.model.UserGender
import app.ui.model.FriendRatingItem
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie

class UserRatedMovieMapper : Mapper<ApiUserRatedMovie, FriendRatingItem> {

    override suspend fun map(from: ApiUserRatedMovie): FriendRatingItem {
        return FriendRatingItem(
            from.user.login ?: "",
            from.user.avatar ?: "",
            UserGender.fromApiAlias(from.user.gender) ?: UserGender.UNKNOWN,
            from.user.isPro == true,
            from.movie.rating ?: 0f
        )
    }

    /**
     * Behaves the same as the interface default, written out explicitly.
     */
    override suspend fun mapList(list: List<ApiUserRatedMovie>?): List<FriendRatingItem> {
        return Mapper.MapperDefaults.listMap(this, list)
    }
}

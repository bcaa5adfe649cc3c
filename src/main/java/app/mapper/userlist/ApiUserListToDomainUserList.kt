/*
 * Builds a detailed domain UserList from an API list, including its episodes, shows and movies.
 * The owner is converted through the injected user mapper, and the title and description are
 * cleaned the same way as in the summary mapper.
 */
package app.mapper.userlist

import kotlinx.collections.immutable.toImmutableList
import app.domain.models.UserList
import app.utils.LineBreakPatterns
import ru.drarerio.app.data.network.models.userlist.ApiUserList

class ApiUserListToDomainUserList(
    private val apiUserToDomainUser: ApiUserToDomainUser,
) {

    /**
     * createdAt is kept here, while count, images and containsSpecifiedContent are always null.
     * Episodes and movies drop entries whose toUi result is null, but shows keep every entry.
     */
    suspend fun map(from: ApiUserList) = UserList(
        id = from.id,
        alias = from.alias ?: "",
        title = from.title?.take(100) ?: "",
        createdAt = from.createdAt,
        totalViews = from.totalViews ?: 0,
        isPrivate = from.isPrivate ?: false,
        user = from.user?.let { apiUserToDomainUser.map(it) },
        description = from.description
            ?.let { LineBreakPatterns.lineBreakRegex.replace(it, " ") }
            ?.trim()
            ?.take(300)
            ?.trim()
            ?: "",
        episodes = from.episodes?.mapNotNull { it.toUi() } ?: emptyList(),
        shows = from.shows?.map { it.toUi() } ?: emptyList(),
        movies = from.movies?.mapNotNull { it.toUi() } ?: emptyList(),
        containsSpecifiedContent = null,
        emotions = emptyList<Nothing>().toImmutableList(),
        emotionsAll = emptyList<Nothing>().toImmutableList(),
        count = null,
        images = null,
    )
}

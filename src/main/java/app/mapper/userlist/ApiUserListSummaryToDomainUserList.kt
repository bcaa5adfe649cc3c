package app.mapper.userlist

import kotlinx.collections.immutable.toImmutableList
import app.domain.models.UserList
import app.utils.LineBreakPatterns
import ru.drarerio.app.data.network.models.userlist.ApiUserListSummary

class ApiUserListSummaryToDomainUserList {

    fun mapList(from: List<ApiUserListSummary>?) =
        if (!from.isNullOrEmpty()) {
            from.map { apiUserListSummary ->
                toDomain(
                    from = apiUserListSummary,
                    containsSpecifiedContent = null,
                    description = apiUserListSummary.description,
                )
            }
        } else {
            emptyList()
        }

    /**
     * The title is cut to 100 characters. The description has lineBreakRegex matches replaced by
     * spaces, then is trimmed, cut to 300 characters and trimmed again, which drops spaces left at
     * the cut. createdAt is always null, and the episode, movie and show lists are always empty.
     */
    fun toDomain(
        from: ApiUserListSummary,
        containsSpecifiedContent: Boolean?,
        description: String?,
    ) = UserList(
        id = from.id ?: 0,
        alias = from.alias ?: "",
        title = from.title?.take(100) ?: "",
        createdAt = null,
        totalViews = from.totalViews ?: 0,
        isPrivate = from.isPrivate ?: false,
        user = from.user?.toUi(),
        description = description
            ?.let { LineBreakPatterns.lineBreakRegex.replace(it, " ") }
            ?.trim()
            ?.take(300)
            ?.trim()
            ?: "",
        episodes = emptyList(),
        movies = emptyList(),
        shows = emptyList(),
        containsSpecifiedContent = containsSpecifiedContent,
        emotions = emptyList<Nothing>().toImmutableList(),
        emotionsAll = emptyList<Nothing>().toImmutableList(),
        count = from.count,
        images = from.images?.mapNotNull { it.toUi() },
    )
}

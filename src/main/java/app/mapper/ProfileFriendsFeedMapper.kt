/*
 * Turns one API friends-feed entry into its UI model, or into null when the entry's type alias is
 * not recognised. User, news and achievement parts go through the injected mappers, while show,
 * movie and episodes use toUi extensions. The creation time is parsed once and reused.
 */
package app.mapper

import app.mapper.userlist.ApiUserToDomainUser
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.ui.model.UiProfileFriendsFeed
import app.util.parseOffsetDateTime
import app.util.toSystemLocalDateTime
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendsFeed

class ProfileFriendsFeedMapper(
    private val apiUserToDomainUser: ApiUserToDomainUser,
    private val apiAchievementSummaryToUiAchievementSummary: ApiAchievementToUiAchievement,
    private val apiNewsSummaryToUiNewsSummary: NewsSummaryMapper
) : Mapper<ApiProfileFriendsFeed, UiProfileFriendsFeed?> {

    override suspend fun map(from: ApiProfileFriendsFeed): UiProfileFriendsFeed? {
        // An unrecognised type returns null before any injected mapper runs.
        val feedType = UiProfileFriendsFeed.FeedType.findByApiAlias(from.type) ?: return null
        // Kept in offset form because the achievement stores this value as is, while the entry's
        // own date becomes system-local; a null createdAt leaves both null.
        val createdAtOffset = from.createdAt?.parseOffsetDateTime()

        // Status fields are set only for their matching feed type; episodes mapping to null are
        // dropped, and a missing list gives an empty one.
        return UiProfileFriendsFeed(
            id = from.id,
            user = apiUserToDomainUser.map(from.user),
            createdAt = createdAtOffset?.toSystemLocalDateTime(),
            type = feedType,
            show = from.show?.toUi(),
            news = from.news?.let { apiNewsSummaryToUiNewsSummary.map(it) },
            episodes = from.episodes.orEmpty().mapNotNull { it.toUi() },
            movie = from.movie?.toUi(),
            rating = from.rating,
            showStatus = if (feedType == UiProfileFriendsFeed.FeedType.SHOW_STATUS)
                ShowWatchStatus.fromApiAlias(from.showStatus) else null,
            movieStatus = if (feedType == UiProfileFriendsFeed.FeedType.MOVIE_STATUS)
                MovieWatchStatus.fromApiAlias(from.showStatus) else null,
            commentId = from.commentId,
            // The achievement is dated with the feed entry's creation time
            achievement = from.achievement?.let {
                // copy overrides any achievedAt the achievement mapper produced.
                apiAchievementSummaryToUiAchievementSummary.map(it).copy(achievedAt = createdAtOffset)
            },
            affectedUser = from.affectedUser?.let { apiUserToDomainUser.map(it) }
        )
    }
}

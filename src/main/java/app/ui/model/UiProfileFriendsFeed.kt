/*
 * Holds one friends-feed entry with its user, its FeedType and optional payloads such as a show,
 * episodes, a movie, news, a rating or an achievement. FeedType gives each case a string alias,
 * and findByApiAlias turns an alias back into a case or null. formatCreatedAt reads the shared
 * AppSettings.currentLocale, so the same entry can format differently when that setting changes.
 */
package app.ui.model

import app.domain.UiMovieSummary
import app.domain.models.User
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.util.DateUtils
import settings.AppSettings
import java.time.LocalDateTime

data class UiProfileFriendsFeed(
    val id: Int,
    val user: User,
    val createdAt: LocalDateTime?,
    val type: FeedType,
    val show: ShowSummary?,
    val episodes: List<UiEpisodeSummary>,
    val movie: UiMovieSummary?,
    val news: UiNewsSummary?,
    val rating: Float?,
    val showStatus: ShowWatchStatus?,
    val movieStatus: MovieWatchStatus?,
    val commentId: Int?,
    val achievement: AchievementSummary?,
    val affectedUser: User?
) {
    enum class FeedType(val apiAlias: String) {
        EPISODES_CHECK("e.check"),
        EPISODES_RATE("e.rate"),
        EPISODES_COMMENT("e.comment"),
        NEWS_COMMENT("n.comment"),
        SHOW_STATUS("s.status"),
        SHOW_RATE("s.rate"),
        MOVIE_STATUS("m.status"),
        MOVIE_RATE("m.rate"),
        MOVIE_COMMENT("m.comment"),
        ACHIEVEMENT("achievement"),
        USER_FOLLOWING("following"),
        USER_FOLLOWER("follower");

        companion object {
            /**
             * Scans the entries in order and returns the first case whose alias equals the input,
             * so "s.rate" gives SHOW_RATE, while a null or unknown alias gives null.
             */
            fun findByApiAlias(apiAlias: String?): FeedType? {
                for (type in entries) {
                    if (type.apiAlias == apiAlias) return type
                }
                return null
            }
        }
    }

    /**
     * Shows the time of day for today's entries and for every entry outside the profile feed.
     * Older profile-feed entries get the month form, lowercased in the current locale. A missing
     * date, or a time format that returns null, gives "N/A".
     */
    fun formatCreatedAt(isProfileFeed: Boolean): String {
        return if (createdAt == null) "N/A"
        else if (DateUtils.isToday(createdAt) || !isProfileFeed) {
            DateUtils.formatTime(date = createdAt, locale = AppSettings.currentLocale) ?: "N/A"
        } else {
            DateUtils.formatShortRussianMonth(
                date = createdAt,
                locale = AppSettings.currentLocale,
                separator = " "
            )
                .lowercase(AppSettings.currentLocale)
        }
    }
}

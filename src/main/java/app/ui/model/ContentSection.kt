/*
 * Models the closed set of section kinds a screen list can show, each itself a ListItem wrapping a
 * list of child items. Most kinds are data classes that compare by content. OnlineLinks and
 * EmptyContentSection have private constructors, and OnlineLinks is filled in after it is created.
 */
package app.ui.model

/**
 * Subclasses override data with a narrower element type, so code that matches on the kind gets
 * typed items without casting.
 */
sealed class ContentSection(open val data: List<ListItem>) : ListItem {

    data class Cast(
        override val data: List<UiContentRole>
    ) : ContentSection(data)

    data class UnwatchedEpisodes(
        val showId: Int,
        val isCompactView: Boolean,
        override val data: List<ListItem>
    ) : ContentSection(data)

    class OnlineLinks private constructor() : ContentSection(emptyList()) {
        /**
         * Reads go to this field, not to the emptyList passed to the base class. Reading it before
         * assignment throws, and equals, hashCode and toString all read it.
         */
        override lateinit var data: List<OnlineLinkItem>
        var isPaid: Boolean = false

        /**
         * Written by hand because the class is not a data class; two instances are equal when both
         * data and isPaid match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnlineLinks) return false
            if (data != other.data) return false
            if (isPaid != other.isPaid) return false

            return true
        }

        /**
         * Combines the same two fields as equals, so equal instances hash alike.
         */
        override fun hashCode(): Int {
            var result = data.hashCode()
            result = 31 * result + isPaid.hashCode()
            return result
        }

        override fun toString(): String {
            return "OnlineLinks(data=$data, isPaid=$isPaid)"
        }
    }

    /**
     * Holds no fields, so it carries only the empty list from the base class.
     */
    class EmptyContentSection private constructor() : ContentSection(emptyList())

    data class Stories(override val data: List<StoryItem>) : ContentSection(data)

    data class SimilarShows(override val data: List<SimilarTvShowItem>) : ContentSection(data)

    data class MostCommentedEpisodes(override val data: List<EpisodeSummary>) : ContentSection(data)

    data class Trailers(override val data: List<UiYouTubeVideoInfo>) : ContentSection(data)

    data class ProfileActivityAchievements(override val data: List<AchievementSummary>) : ContentSection(data)

    data class ProfileFriendsOrFollowers(override val data: List<ProfileData>) : ContentSection(data)

    data class JustWatchLinks(override val data: List<JustWatchLinkItem>) : ContentSection(data)

    data class RecommendationShows(override val data: List<RecommendationItem>) : ContentSection(data)

    data class FriendsRatings(override val data: List<FriendRatingItem>) : ContentSection(data)

    data class ArticlesForUser(override val data: List<UiNewsItem>) : ContentSection(data)

    data class ArticlesForContent(override val data: List<UiNewsItem>) : ContentSection(data)

    data class PopularShows(override val data: List<PopularShow>) : ContentSection(data)

    data class ContentCollection(
        val id: Int,
        val title: String,
        override val data: List<ListItem>,
    ) : ContentSection(data)
}

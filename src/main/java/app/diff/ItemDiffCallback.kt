/*
 * Compares two snapshots of a RecyclerView item list for DiffUtil. For each item type it decides
 * three things: which old and new entries are the same item, whether their shown contents match,
 * and what partial-update payload to send when they do not. DiffUtil sets the call order:
 * areItemsTheSame is called for candidate pairs, areContentsTheSame only for pairs judged the same
 * item, and getChangePayload only for those whose contents differ. Each method dispatches on the
 * runtime type of the old item with a long when. A type missing from areContentsTheSame makes the
 * diff throw, while areItemsTheSame falls back to true and getChangePayload to no payload.
 * Payloads are Bundles built with two private helpers, and an empty Bundle is turned into null.
 */
package app.diff

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import app.analytics.FileLogger
import app.domain.*
import app.domain.models.*
import app.filters2.*
import app.model.*
import app.ui.model.*
import app.ui.sections.ExpandableItem
import app.ui.sections.NoteSection
import items.*
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Both lists are held for one diff run, and DiffUtil positions index oldList and newList directly,
 * so the lists must not change while the diff runs or an index can go out of range.
 */
class ItemDiffCallback(private val oldList: List<ListItem>, private val newList: List<ListItem>) : DiffUtil.Callback() {

    /**
     * Writes new under key only when new is non-null and differs from old, using the Bundle setter
     * that matches its runtime type. For example, old = 3 and new = 5 with key "showWatchCount"
     * stores the Int 5, while old = 3 and new = null stores nothing, so a missing new item never
     * clears a value. Any type other than Int, Boolean, String, Float or Double throws
     * IllegalArgumentException, so callers must pass only these.
     */
    private fun <T> putChangedValue(bundle: Bundle, old: T?, new: T?, key: String) {
        if (new != null && old != new) {
            // Only the runtime type of new is checked; old is used just for the inequality test
            // above, which relies on equals.
            when (new) {
                is Int -> bundle.putInt(key, new)
                is Boolean -> bundle.putBoolean(key, new)
                is String -> bundle.putString(key, new)
                is Float -> bundle.putFloat(key, new)
                is Double -> bundle.putDouble(key, new)
                else -> throw IllegalArgumentException("Unexpected 'new' element type: $new")
            }
        }
    }

    /**
     * Sets a marker flag whose effect here is to make the bundle non-empty, so getChangePayload
     * returns a bundle instead of null for types that carry no specific changed fields.
     */
    private fun putDefaultPayload(bundle: Bundle) {
        bundle.putBoolean("PAYLOAD_DEFAULT", true)
    }

    /**
     * Suppresses the lint check on suspicious equality in DiffUtil callbacks for this whole
     * method, whose branches mostly rely on each item type's equals.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil calls this only for pairs that areItemsTheSame accepted, and that method
        // rejects pairs of different runtime classes, so new is normally the same class as old
        // here.
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        // Dispatch is on the old item's type, and the first matching branch wins, so a type that
        // matches several is branches only uses the earliest one. Most branches use equals against
        // an as? cast of new, which gives false when new is another type because old is never
        // null. The type-only branches, such as ErrorTextViewItem, EmptyStateItem and
        // SettingsPlaceholderItem, ignore every other field, so a change confined to those fields
        // triggers no rebind. SectionDividerItem and EmptyState always count as unchanged.
        return when (old) {
            is SpacerItem -> old == (new as? SpacerItem)
            is DividerItem -> old == (new as? DividerItem)
            is TrendsGraphItem -> old == (new as? TrendsGraphItem)
            is NewTitlesTabsItem -> old == (new as? NewTitlesTabsItem)
            is UserListHeader -> old == (new as? UserListHeader)
            is StoriesItem -> old == (new as? StoriesItem)
            is EmotionsItem -> old == (new as? EmotionsItem)
            is CenterProgressItem -> old == (new as? CenterProgressItem)
            is CenterReloadButtonItem -> old == (new as? CenterReloadButtonItem)
            is EmptySmallItem -> old == (new as? EmptySmallItem)
            is EpisodeSmallItem -> old == (new as? EpisodeSmallItem)
            is GlobalSearchEmptyItem -> old == (new as? GlobalSearchEmptyItem)
            is LoadingHeaderItem -> old == (new as? LoadingHeaderItem)
            // Decided by the old item's banner state alone
            is BannerAdItem -> old.model.hasBanner
            is UiComment -> old == (new as? UiComment)
            is DateHeaderItem -> old == (new as? DateHeaderItem)
            is SeasonHeaderItem -> old == (new as? SeasonHeaderItem)
            is MovieSummaryItem -> old == (new as? MovieSummaryItem)
            is ContentSection.UnwatchedEpisodes -> old == (new as? ContentSection.UnwatchedEpisodes)
            is UnwatchedEpisodesLoadMoreItem -> old == (new as? UnwatchedEpisodesLoadMoreItem)
            is PlaceholderItem -> old == (new as? PlaceholderItem)
            is ProgressItem -> old == (new as? ProgressItem)
            is ContentPosterItem -> old == (new as? ContentPosterItem)
            is TvShow -> old == (new as? TvShow)
            is SimilarTvShowItem -> old == (new as? SimilarTvShowItem)
            is TextButtonItem -> old == (new as? TextButtonItem)
            is FeedEventItem -> old == (new as? FeedEventItem)
            is NewsCategoryItem -> old == (new as? NewsCategoryItem)
            is UiNewsArticle -> old == (new as? UiNewsArticle)
            is ErrorItem -> old == (new as? ErrorItem)
            is SettingsHeaderItem -> old == (new as? SettingsHeaderItem)
            is ProfileShowItem -> old == (new as? ProfileShowItem)
            is SearchShowItem -> old == (new as? SearchShowItem)
            is EpisodeInCalendarItem -> old == (new as? EpisodeInCalendarItem)
            is JustWatchFooterItem -> old == (new as? JustWatchFooterItem)
            is CommentsPlaceholderItem -> old == (new as? CommentsPlaceholderItem)
            is MessageItem -> old == (new as? MessageItem)
            is HtmlTextItem -> old == (new as? HtmlTextItem)
            is InfoTextItem -> old == (new as? InfoTextItem)
            is ContentSection.PopularShows -> old == (new as? ContentSection.PopularShows)
            is ContentSection.FriendsRatings -> old == (new as? ContentSection.FriendsRatings)
            is ContentSection.Stories -> old == (new as? ContentSection.Stories)
            is ContentSection.Cast -> old == (new as? ContentSection.Cast)
            is ContentSection.Trailers -> old == (new as? ContentSection.Trailers)
            is TextWithButtonItem -> old == (new as? TextWithButtonItem)
            is ContentSection.SimilarShows -> old == (new as? ContentSection.SimilarShows)
            is ContentSection.RecommendationShows -> old == (new as? ContentSection.RecommendationShows)
            is ContentSection.ArticlesForUser -> old == (new as? ContentSection.ArticlesForUser)
            is ContentSection.ArticlesForContent -> old == (new as? ContentSection.ArticlesForContent)
            is ContentSection.MostCommentedEpisodes -> old == (new as? ContentSection.MostCommentedEpisodes)
            is ContentSection.OnlineLinks -> old == (new as? ContentSection.OnlineLinks)
            is ContentSection.JustWatchLinks -> old == (new as? ContentSection.JustWatchLinks)
            is UiNewsItem -> old == (new as? UiNewsItem)
            is NewsHeaderItem -> old == (new as? NewsHeaderItem)
            is UiNewsSummary -> old == (new as? UiNewsSummary)
            is BannerSmallItem -> old == (new as? BannerSmallItem)
            is RecommendationItem -> old == (new as? RecommendationItem)
            is BannerOnContentScreenItem -> old == (new as? BannerOnContentScreenItem)
            is ShowSummary -> old == (new as? ShowSummary)
            is BannerItem -> old == (new as? BannerItem)
            is ContentSection.ContentCollection -> old == (new as? ContentSection.ContentCollection)
            is ErrorTextViewItem -> old.type == (new as? ErrorTextViewItem)?.type
            is UiContentRole -> old == (new as? UiContentRole)
            is GlobalSearchItem -> old == (new as? GlobalSearchItem)
            is UiPersonSummary -> old == (new as? UiPersonSummary)
            is ShowSmallItem -> old == (new as? ShowSmallItem)
            is UiEpisodeSummary -> old == (new as? UiEpisodeSummary)
            is ExpandableItem -> old == (new as? ExpandableItem)
            is FilterItem -> old == (new as? FilterItem)
            is FilterHeaderItem -> old == (new as? FilterHeaderItem)
            is ValueItem.FilterValue -> old == (new as? ValueItem.FilterValue)
            is ValueItem.SortingValue -> old == (new as? ValueItem.SortingValue)
            is CommentVotesInfoItem -> old == (new as? CommentVotesInfoItem)
            is MovieCalendarItem -> old == (new as? MovieCalendarItem)

            is UnwatchedShowItem -> {
                // Only these five fields count: a change in any other property leaves the contents
                // equal, so DiffUtil asks for no payload and the row is not rebound.
                new is UnwatchedShowItem &&
                    old.show == new.show &&
                    old.unwatchedEpisodesCount == new.unwatchedEpisodesCount &&
                    old.isVerticalShow == new.isVerticalShow &&
                    old.displayOriginalTitles == new.displayOriginalTitles &&
                    old.isExpanded == new.isExpanded
            }

            is EpisodeWatchedDateItem -> old == (new as? EpisodeWatchedDateItem)
            is ProFeatureTextViewItem -> old.type == (new as? ProFeatureTextViewItem)?.type
            is EmptyStateItem -> old.type == (new as? EmptyStateItem)?.type
            is SectionDividerItem -> true
            is UserItem -> old == (new as? UserItem)
            is UserScopeItem -> old == (new as? UserScopeItem)

            is TypedValue2.Default -> old == (new as? TypedValue2.Default)
            is TypedValue2.WithTwoStringsValue -> old == (new as? TypedValue2.WithTwoStringsValue)
            is TypedValue2.WithLink -> old == (new as? TypedValue2.WithLink)
            is TypedValue2.WithIntValue -> old == (new as? TypedValue2.WithIntValue)

            is LabeledFiltersItem -> old == (new as? LabeledFiltersItem)
            is NoteItem -> old == (new as? NoteItem)
            is NoteSection -> old == (new as? NoteSection)
            is ContentSection.ProfileFriendsOrFollowers -> old == (new as? ContentSection.ProfileFriendsOrFollowers)
            is ContentSection.ProfileActivityAchievements -> old == (new as? ContentSection.ProfileActivityAchievements)
            is FeedContent -> old == (new as? FeedContent)
            is PopularShow -> old == (new as? PopularShow)
            is ShowEpisodeItem -> old == (new as? ShowEpisodeItem)
            is CheckAllSeasonItem -> old == (new as? CheckAllSeasonItem)
            is OnlineLinkItem -> old == (new as? OnlineLinkItem)
            is JustWatchLinkItem -> old == (new as? JustWatchLinkItem)

            is SettingTextItem -> new is SettingTextItem && old.header == new.header && old.textRes == new.textRes

            is SettingsSingleChoiceItem -> new is SettingsSingleChoiceItem &&
                old.currentValuePosition == new.currentValuePosition &&
                old.localeContext == new.localeContext

            is SettingSwitcherItem -> new is SettingSwitcherItem &&
                old.isSelected == new.isSelected &&
                old.isInProgress() == new.isInProgress() &&
                old.localeContext == new.localeContext

            is SettingButtonItem -> old == (new as? SettingButtonItem)
            is SettingTextButtonItem -> old == (new as? SettingTextButtonItem)
            is SettingButtonWithSubTextItem -> old == (new as? SettingButtonWithSubTextItem)
            is SettingsImageButtonItem -> old == (new as? SettingsImageButtonItem)
            is LanguageItem -> old == (new as? LanguageItem)
            is UiYouTubeVideoInfo -> old == (new as? UiYouTubeVideoInfo)
            is AchievementSummary -> old == (new as? AchievementSummary)
            is ProAsGiftItem -> old == (new as? ProAsGiftItem)
            is ShowSeasonsItem -> old == (new as? ShowSeasonsItem)
            is ShowSeasonItem -> old == (new as? ShowSeasonItem)
            is FriendshipPlaceholderItem -> old.type == (new as? FriendshipPlaceholderItem)?.type
            is SelectShowItem -> old == (new as? SelectShowItem)
            is SettingsPlaceholderItem -> old.type == (new as? SettingsPlaceholderItem)?.type
            is ExpandButtonItem -> old == (new as? ExpandButtonItem)
            is WatchCountItem -> old == (new as? WatchCountItem)

            is ProfileCommentItem -> old.title == (new as? ProfileCommentItem)?.title &&
                old.sectionType == (new as? ProfileCommentItem)?.sectionType &&
                old.data == (new as? ProfileCommentItem)?.data

            is SearchStateItem -> new is SearchStateItem && old.state == new.state
            is EpisodeHeaderItem -> old == (new as? EpisodeHeaderItem)
            is CommentRatingItem -> old == (new as? CommentRatingItem)
            is CommentsItem -> old == (new as? CommentsItem)
            is TitleItem -> old == (new as? TitleItem)
            is UnwatchedEpisodeItem -> old == (new as? UnwatchedEpisodeItem)

            // Empty is matched by equality, not by is, so this branch runs when old equals the
            // Empty value; such items always count as unchanged.
            Empty -> true

            is UserListState ->
                when (old) {
                    is UserListState.Favorite -> old == (new as? UserListState.Favorite)
                    is UserListState.UserList -> old == (new as? UserListState.UserList)
                }

            is EmptyState -> true
            is LoadingItem -> old == (new as? LoadingItem)
            is EpisodeSummary -> old == (new as? EpisodeSummary)
            is UiUserMovieSummary -> old == (new as? UiUserMovieSummary)
            is CalendarChipGroupState -> old == (new as? CalendarChipGroupState)
            is ReleasedChipGroupState -> old == (new as? ReleasedChipGroupState)
            is CollectionsChipGroupState -> old == (new as? CollectionsChipGroupState)
            is UiContentInCollection -> old == (new as? UiContentInCollection)
            is UiJustWatchLink -> old == (new as? UiJustWatchLink)
            is SimpleProfileShowItem -> old == (new as? SimpleProfileShowItem)
            is UiCollection -> old == (new as? UiCollection)
            is MovieWatchStateItem -> old == (new as? MovieWatchStateItem)
            is ContentProfileLogicItem -> old == (new as? ContentProfileLogicItem)
            is FriendRatingItem -> old == (new as? FriendRatingItem)
            is ProGiftItem -> old == (new as? ProGiftItem)
            is UserList -> old == (new as? UserList)
            is ProfileData -> old == (new as? ProfileData)
            is CombinedContentHeaderItem -> old == (new as? CombinedContentHeaderItem)
            is SimpleProfileShow -> old == (new as? SimpleProfileShow)
            is StoryItem -> old == (new as? StoryItem)
            is PersonInfoItem -> old == (new as? PersonInfoItem)
            is UiListEpisode -> old == (new as? UiListEpisode)
            is UiCommentRatingData.UiCommentVoter -> old == (new as? UiCommentRatingData.UiCommentVoter)
            is NewCommentItem -> old == (new as? NewCommentItem)
            is ReleaseStatus -> old == (new as? ReleaseStatus)

            else -> {
                // Any item type not listed above makes the whole diff throw, so each new list item
                // type needs a branch here, unlike areItemsTheSame, which falls back to true.
                throw IllegalArgumentException("DiffUtil has not realization for this type ${old::class.java.simpleName}")
            }
        }
    }

    /**
     * Decides whether two positions hold the same logical item, usually by comparing an id, url,
     * type or other key field. When this returns true, DiffUtil treats the pair as a move or an
     * update rather than a removal plus an insertion, and then goes on to compare contents.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Positions come from DiffUtil and are within the sizes reported by getOldListSize and
        // getNewListSize.
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Items of different runtime classes are never the same item. This check also separates
        // subclasses such as the LoadingHeaderItem variants before the when runs. It means the
        // plain casts to RecommendationItem and UiContentRole below always find the expected
        // class.
        if (old::class.java != new::class.java) return false

        // Branches that return true make any two items of that class the same item, so if a list
        // holds two of them DiffUtil cannot tell them apart. Branches that compare a key keep
        // items with different keys apart, and the final else also returns true, so an unlisted
        // class is matched by class alone.
        return when (old) {
            is SpacerItem -> new is SpacerItem
            is DividerItem -> new is DividerItem && old.id == new.id
            is TrendsGraphItem -> true
            is NewTitlesTabsItem -> true
            is UserListHeader -> new is UserListHeader && old.scope == new.scope

            is StoriesItem -> {
                // After the class check this cast always succeeds; the elvis return only gives
                // newItem a non-null type.
                val newItem = new as? StoriesItem ?: return false
                // While either list is updating, the first story identifies the item
                if (old.isUpdating || newItem.isUpdating) {
                    // Compares the id of the first story on each side, and two empty story lists
                    // give null == null, which counts as the same item. For example, first ids 7
                    // and 9 while updating give false, so the row is removed and reinserted
                    // instead of updated.
                    old.stories.firstOrNull()?.id == newItem.stories.firstOrNull()?.id
                } else {
                    // When neither side is updating, any two StoriesItem count as the same item
                    // whatever their stories.
                    true
                }
            }

            is EmotionsItem -> true
            is CenterProgressItem -> true
            is CenterReloadButtonItem -> true
            is EmptySmallItem -> true
            is EpisodeSmallItem -> old.episode.id == (new as? EpisodeSmallItem)?.episode?.id
            is GlobalSearchEmptyItem -> true

            is LoadingHeaderItem ->
                when (old) {
                    is LoadingHeaderItem.Loading -> new is LoadingHeaderItem.Loading
                    is LoadingHeaderItem.Placeholder -> new is LoadingHeaderItem.Placeholder
                }

            is UserItem -> old.user.login == (new as? UserItem)?.user?.login
            is BannerAdItem -> new is BannerAdItem && old.id == new.id
            is UiComment -> new is UiComment && old.id == new.id
            is DateHeaderItem -> true
            is SeasonHeaderItem -> new is SeasonHeaderItem &&
                old.showId == new.showId &&
                old.seasonNumber == new.seasonNumber
            is MovieSummaryItem -> old.movie.movie.id == (new as? MovieSummaryItem)?.movie?.movie?.id
            is ContentSection.UnwatchedEpisodes -> new is ContentSection.UnwatchedEpisodes &&
                old.showId == new.showId
            is UnwatchedEpisodesLoadMoreItem -> true
            is PlaceholderItem -> true
            is ProgressItem -> true
            is ContentPosterItem -> new is ContentPosterItem && old.title == new.title
            is TvShow -> new is TvShow && old.id == new.id
            is SimilarTvShowItem -> new is SimilarTvShowItem && old.id == new.id
            is TextButtonItem -> old.type == (new as? TextButtonItem)?.type
            is FeedEventItem -> true
            is NewsCategoryItem -> true
            is UiNewsArticle -> old.id == (new as? UiNewsArticle)?.id
            is ErrorItem -> old.error.code == (new as? ErrorItem)?.error?.code
            is SettingsHeaderItem -> old.text == (new as? SettingsHeaderItem)?.text
            is ProfileShowItem -> old.data.show.id == (new as? ProfileShowItem)?.data?.show?.id
            is SearchShowItem -> new is SearchShowItem && old.show.id == new.show.id
            is UiNewsItem -> new is UiNewsItem && old.id == new.id
            is NewsHeaderItem -> new is NewsHeaderItem && old.newsId == new.newsId
            is UiNewsSummary -> new is UiNewsSummary && old.id == new.id
            is EpisodeInCalendarItem -> old.id == (new as? EpisodeInCalendarItem)?.id
            is JustWatchFooterItem -> true
            is CommentsPlaceholderItem -> true
            is RecommendationItem -> old.show.show.id == (new as RecommendationItem).show.show.id
            is ErrorTextViewItem -> old.type == (new as? ErrorTextViewItem)?.type

            is UiContentRole -> {
                // The role is part of identity. The same person in another role is treated as a
                // removal plus an insertion, not a change.
                old.personId == (new as? UiContentRole)?.personId && old.roleId == (new as UiContentRole).roleId
            }

            is GlobalSearchItem -> old.type == (new as? GlobalSearchItem)?.type
            is UiPersonSummary -> old.personId == (new as? UiPersonSummary)?.personId
            is ShowSmallItem -> old.show.id == (new as? ShowSmallItem)?.show?.id
            is UiEpisodeSummary -> new is UiEpisodeSummary && old.id == new.id
            is ExpandableItem -> old.feed == (new as? ExpandableItem)?.feed
            is FilterHeaderItem -> old.type == (new as? FilterHeaderItem)?.type
            is FilterItem -> old.alias == (new as? FilterItem)?.alias
            is ValueItem.FilterValue -> old.id == (new as? ValueItem.FilterValue)?.id
            is ValueItem.SortingValue -> old.id == (new as? ValueItem.SortingValue)?.id
            is MovieCalendarItem -> old.movie.id == (new as? MovieCalendarItem)?.movie?.id
            is UnwatchedShowItem -> old.show.id == (new as? UnwatchedShowItem)?.show?.id
            is CommentVotesInfoItem -> new is CommentVotesInfoItem
            is EpisodeWatchedDateItem -> new is EpisodeWatchedDateItem
            is TypedValue2.WithLink -> old.type == (new as? TypedValue2.WithLink)?.type
            is TypedValue2.WithIntValue -> old.type == (new as? TypedValue2.WithIntValue)?.type
            is LabeledFiltersItem -> old.filterAlias == (new as? LabeledFiltersItem)?.filterAlias
            is NoteItem -> new is NoteItem && old.id == new.id
            is FeedContent.ApiEpisode -> old.episode.id == (new as? FeedContent.ApiEpisode)?.episode?.id
            is FeedContent.News -> old.news.id == (new as? FeedContent.News)?.news?.id
            is FeedContent.ListEpisode -> old.episode?.id == (new as? FeedContent.ListEpisode)?.episode?.id
            is PopularShow -> new is PopularShow && old.show.id == new.show.id
            is ShowEpisodeItem -> new is ShowEpisodeItem && old.id == new.id
            is CheckAllSeasonItem -> new is CheckAllSeasonItem && old.seasonNumber == new.seasonNumber
            is OnlineLinkItem -> old.url == (new as? OnlineLinkItem)?.url
            is JustWatchLinkItem -> old.link.url == (new as? JustWatchLinkItem)?.link?.url
            is SettingTextItem -> true
            is SettingsSingleChoiceItem -> new is SettingsSingleChoiceItem && old.type == new.type
            is SettingSwitcherItem -> new is SettingSwitcherItem && old.type == new.type
            is SettingButtonItem -> new is SettingButtonItem && old.type == new.type
            is SettingTextButtonItem -> new is SettingTextButtonItem && old.type == new.type
            is SettingButtonWithSubTextItem -> old.type == (new as? SettingButtonWithSubTextItem)?.type
            is SettingsImageButtonItem -> old.type == (new as? SettingsImageButtonItem)?.type
            is LanguageItem -> old.language == (new as? LanguageItem)?.language
            is UiYouTubeVideoInfo -> old.thumbnailUrl == (new as? UiYouTubeVideoInfo)?.thumbnailUrl
            is AchievementSummary -> new is AchievementSummary &&
                old.key == new.key &&
                old.level == new.level
            is ProAsGiftItem -> true
            is ShowSeasonsItem -> new is ShowSeasonsItem && old.showId == new.showId
            is ShowSeasonItem -> new is ShowSeasonItem && old.seasonNumber == new.seasonNumber
            is SelectShowItem -> new is SelectShowItem && old.showId == new.showId
            is ShowSummary -> old.id == (new as? ShowSummary)?.id
            is ExpandButtonItem -> old.type == (new as? ExpandButtonItem)?.type
            is ContentSection.MostCommentedEpisodes -> new is ContentSection.MostCommentedEpisodes
            is ContentSection.OnlineLinks -> true
            is ContentSection.JustWatchLinks -> new is ContentSection.JustWatchLinks
            is EpisodeHeaderItem -> true
            is TextWithButtonItem -> old.type == (new as? TextWithButtonItem)?.type
            is TitleItem -> old.title == (new as? TitleItem)?.title
            is UnwatchedEpisodeItem -> old.episode.id == (new as? UnwatchedEpisodeItem)?.episode?.id
            is MessageItem -> old.titleRes == (new as? MessageItem)?.titleRes

            // Matched by equality with Empty, as in areContentsTheSame, so the single Empty value
            // always matches itself.
            Empty -> true

            is UserScopeItem -> new is UserScopeItem && old.userId == new.userId

            is UserListState ->
                when (old) {
                    is UserListState.Favorite -> true
                    is UserListState.UserList -> new is UserListState.UserList && old.listId == new.listId
                }

            is EmptyState -> new is EmptyState
            is LoadingItem -> new is LoadingItem
            is EpisodeSummary -> new is EpisodeSummary && old.uiMostCommentedEpisode.episodeId == new.uiMostCommentedEpisode.episodeId
            is UiUserMovieSummary -> old.movie.id == (new as? UiUserMovieSummary)?.movie?.id
            is CalendarChipGroupState -> new is CalendarChipGroupState
            is UiContentInCollection -> old.id == (new as? UiContentInCollection)?.id
            is UiJustWatchLink -> old.url == (new as? UiJustWatchLink)?.url
            is SimpleProfileShowItem -> new is SimpleProfileShowItem && old.showId == new.showId
            is UiCollection -> old.id == (new as? UiCollection)?.id
            is MovieWatchStateItem -> old.watchState == (new as? MovieWatchStateItem)?.watchState
            is WatchCountItem -> true
            is HtmlTextItem -> old.text == (new as? HtmlTextItem)?.text
            is InfoTextItem -> old.text == (new as? InfoTextItem)?.text
            else -> true
        }
    }

    /**
     * Called by DiffUtil for pairs that are the same item but whose contents differ, to describe
     * what changed so the bound view can update in place. Returning null, either from an early
     * return or from an empty bundle, gives no payload, and RecyclerView then rebinds the row in
     * full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {

        // One fresh bundle is created per call; branches add keys to it, and whether it is empty
        // at the end decides the return value.
        val bundle = Bundle()
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        // Dispatch is on the old item, and a type without a branch adds nothing, so it ends with a
        // null payload.
        when (old) {
            is TrendsGraphItem -> {
                // If new is of another type there is no payload; otherwise only the default marker
                // is sent.
                if (new as? TrendsGraphItem == null) return null
                putDefaultPayload(bundle)
            }
            is NewTitlesTabsItem -> {
                // Same rule as for TrendsGraphItem: only the default marker when both sides are
                // this type.
                if (new as? NewTitlesTabsItem == null) return null
                putDefaultPayload(bundle)
            }
            is EmotionsItem -> {
                if (new !is EmotionsItem) return null
                // The size check is a quick exit before the two id lists are built.
                if (old.emotions.size != new.emotions.size) return null
                // A payload is sent only when the same emotion ids appear in the same order. For
                // example, [1, 2] to [1, 2] gives the default marker, while [1, 2] to [2, 1]
                // returns null and forces a full rebind.
                if (old.emotions.map { it.id } != new.emotions.map { it.id }) return null
                putDefaultPayload(bundle)
            }
            is UiComment -> {
                if (new !is UiComment) return null
                // Only flags that changed are added; for example, isNew going from true to false
                // stores false under PAYLOAD_COMMENT_IS_NEW.
                putChangedValue(bundle, old.isNew, new.isNew, "PAYLOAD_COMMENT_IS_NEW")
                putChangedValue(bundle, old.isHighlighted, new.isHighlighted, "PAYLOAD_COMMENT_IS_HIGHLIGHTED")
                // The marker is added after the flags, so a comment always gets a bundle even when
                // neither flag changed.
                putDefaultPayload(bundle)
            }
            is ShowSeasonItem -> {
                // Added unconditionally, so a season item always gets a non-empty payload whatever
                // changed.
                bundle.putString("payload_show_season_item", "")
            }
            is ShowSeasonsItem -> {
                // Added unconditionally, as for the single season item.
                bundle.putString("payload_show_seasons_item", "")
            }
            is ContentSection -> {
                // Matches every ContentSection subtype that reaches this point and adds the
                // container key whatever changed.
                bundle.putString("PAYLOAD_CONTAINER_ITEM", "")
            }

            is UnwatchedShowItem -> {
                // A pair where new is of another class returns no payload.
                if (new !is UnwatchedShowItem) return null

                val isChanged = old.showTitle != new.showTitle
                // The flag is always written, true or false, so this branch always yields a
                // bundle. For example, title A to title B stores true, and an unchanged title
                // stores false.
                bundle.putBoolean("PAYLOAD_UNWATCHED_SHOW_IS_IMAGE_CHANGED", isChanged)
            }

            is NoteItem -> {
                // If new is not a NoteItem, both values are null, so a non-null old text puts a
                // null string under newNoteText.
                val updatedText = (new as? NoteItem)?.text
                val updatedDate = (new as? NoteItem)?.createdAtText
                if (old.text != updatedText) {
                    bundle.putString("newNoteText", updatedText)
                }
                // The date key is independent of the text key; either, both or neither may be
                // present.
                if (old.createdAtText != updatedDate) {
                    bundle.putString("newCreatedAt", updatedDate)
                }
            }

            is FeedEventItem -> {
                // Feed events get only the default marker, so any content change gives a payload
                // with no specific fields.
                putDefaultPayload(bundle)
            }

            is ShowEpisodeItem -> {
                val oldEpisodeState = old.watchState
                val newEpisodeState = (new as? ShowEpisodeItem)?.watchState
                if (oldEpisodeState != newEpisodeState) {
                    // Only the presence of this key signals the watch-state change; the stored
                    // value just repeats the key name.
                    bundle.putString("episodeWatchedState", "episodeWatchedState")
                }
            }
            is CheckAllSeasonItem -> {
                val newIsAllEpisodesWatched = (new as? CheckAllSeasonItem)?.isAllEpisodesWatched
                val newCanUserCheckEpisodes = (new as? CheckAllSeasonItem)?.canUserCheckEpisodes
                // Each flag is sent only if it changed. For example, old false and new true stores
                // true under seasonIsAllEpisodesWatched.
                if (old.isAllEpisodesWatched != newIsAllEpisodesWatched) {
                    // The elvis fallback to the old value applies only when new is not a
                    // CheckAllSeasonItem, because the inequality above then holds against null.
                    bundle.putBoolean("seasonIsAllEpisodesWatched", newIsAllEpisodesWatched ?: old.isAllEpisodesWatched)
                }
                if (old.canUserCheckEpisodes != newCanUserCheckEpisodes) {
                    bundle.putBoolean("seasonCanUserWatched", newCanUserCheckEpisodes ?: old.canUserCheckEpisodes)
                }
            }
            is SettingSwitcherItem -> {
                // Progress and selection pass through putChangedValue, so a null new value adds
                // nothing; these are the same fields areContentsTheSame compares for this type.
                putChangedValue(bundle, old.isInProgress(), (new as? SettingSwitcherItem)?.isInProgress(), "settingsSwitchProgress")
                putChangedValue(bundle, old.isSelected, (new as? SettingSwitcherItem)?.isSelected, "settingsSwitchSelected")
                // The locale flag is set whenever localeContext differs, including when new is
                // another type and the right side is null.
                if (old.localeContext != (new as? SettingSwitcherItem)?.localeContext) {
                    bundle.putBoolean("settingsLanguageChanged", true)
                }
            }

            is SettingsSingleChoiceItem -> {
                // Mirrors the contents check for this type: a changed position is sent, and a
                // locale change sets the same flag used by switchers.
                putChangedValue(bundle, old.currentValuePosition, (new as? SettingsSingleChoiceItem)?.currentValuePosition, "settingsSingleChoiceValue")
                if (old.localeContext != (new as? SettingsSingleChoiceItem)?.localeContext) {
                    bundle.putBoolean("settingsLanguageChanged", true)
                }
            }

            is SelectShowItem -> {
                // Sent only when selection changed and new is a SelectShowItem.
                putChangedValue(bundle, old.isSelected, (new as? SelectShowItem)?.isSelected, "selectShowState")
            }

            is WatchCountItem -> {
                // Count and availability are sent independently, so either key may appear alone.
                putChangedValue(bundle, old.count, (new as? WatchCountItem)?.count, "showWatchCount")
                putChangedValue(bundle, old.isChangeAvailable, (new as? WatchCountItem)?.isChangeAvailable, "showChangeWatchCountAvailable")
            }

            is ExpandButtonItem -> {
                // The state is compared and sent as its name string, which putChangedValue can
                // store.
                putChangedValue(bundle, old.state.name, (new as? ExpandButtonItem)?.state?.name, "expandableHeaderState")
            }

            is EpisodeHeaderItem -> {
                // Each rating field is written only when it changed and the new value is non-null.
                // Each value must be of a type putChangedValue accepts, or this call throws.
                putChangedValue(bundle, old.userRating, (new as? EpisodeHeaderItem)?.userRating, "userRating")
                putChangedValue(bundle, old.isIgnored, (new as? EpisodeHeaderItem)?.isIgnored, "isIgnored")
                putChangedValue(bundle, old.drarerioRating, (new as? EpisodeHeaderItem)?.drarerioRating, "drarerioRating")
                putChangedValue(bundle, old.drarerioRatingVotersCount, (new as? EpisodeHeaderItem)?.drarerioRatingVotersCount, "drarerioVoters")
                val oldIsWatched = old.watchState
                val newIsWatched = (new as? EpisodeHeaderItem)?.watchState
                if (oldIsWatched != newIsWatched) {
                    // As with episodeWatchedState above, a watch-state change is signalled by the
                    // key being present.
                    bundle.putString("isWatched", "isWatched")
                }
            }

            is UnwatchedEpisodeItem -> {
                // Watch statuses are compared by name
                val oldValue = old.episode.show?.watchStatus?.name
                // Any missing link in the chain, such as no show, no status, or new being another
                // type, gives null, which putChangedValue skips.
                val newValue = (new as? UnwatchedEpisodeItem)?.episode?.show?.watchStatus?.name
                putChangedValue(bundle, oldValue, newValue, "PAYLOAD_TV_SHOW_WATCH_STATUS")
            }

            is UiNewsItem -> {
                // Total and new comment counts are compared separately, so a change in one alone
                // sends just that key.
                putChangedValue(bundle, old.commentsTotal, (new as? UiNewsItem)?.commentsTotal, "commentsTotal")
                putChangedValue(bundle, old.commentsNew, (new as? UiNewsItem)?.commentsNew, "commentsNew")
            }

            is CommentsItem -> {
                // Each of the three container fields is added only when it changed and the new
                // value is non-null.
                putChangedValue(bundle, old.commentsTotal, (new as? CommentsItem)?.commentsTotal, "commentsContainerCommentsTotal")
                putChangedValue(bundle, old.isUnwatchedEpisode, (new as? CommentsItem)?.isUnwatchedEpisode, "commentsContainerHasSpoilers")
                putChangedValue(bundle, old.hasCommentsTotal, (new as? CommentsItem)?.hasCommentsTotal, "commentsContainerHasComments")
            }
            is ProfileCommentItem -> {
                // This type gets only the default marker; a content change gives a payload with no
                // field-level detail.
                putDefaultPayload(bundle)
            }

            is UserListHeader -> {
                // Header changes get only the default marker.
                putDefaultPayload(bundle)
            }

            is ExpandableItem -> {
                // Expandable items get only the default marker.
                putDefaultPayload(bundle)
            }

            is ShowSmallItem -> {
                // Small show items get only the default marker.
                putDefaultPayload(bundle)
            }
        }

        // Logs every computed bundle, including empty ones that become null below.
        FileLogger.logDebug("diff_utils", "diff: $bundle")

        // An empty bundle means no branch recorded a change, so null is returned and the row is
        // rebound in full.
        return if (bundle.isEmpty) null else bundle
    }

    /**
     * DiffUtil reads these sizes to bound the positions it passes to the other callbacks.
     */
    override fun getNewListSize() = newList.size
    override fun getOldListSize() = oldList.size
}

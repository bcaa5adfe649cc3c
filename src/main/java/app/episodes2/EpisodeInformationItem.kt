/*
 * Builds, once at construction, the ordered list of rows an episode detail screen shows, from
 * episode, show, user and link data held in one immutable value. The init block first derives two
 * air-date flags. It then appends a header, an optional watched-date block, link rows from
 * WatchLinkFactory, optional note and friends sections, and finally a discussion section ending in
 * a comments row. Private helpers decide whether the watched date may be changed and create
 * divider rows. All results are computed in init, so different inputs need a new instance, for
 * example via copy().
 */
package app.episodes2

import app.ui.model.CheckBoxState
import app.ui.model.CommentsItem
import app.ui.model.ContentSection
import app.ui.model.Country
import app.ui.model.DividerItem
import app.ui.model.EpisodeHeaderItem
import app.ui.model.EpisodeWatchedDateItem
import app.ui.model.ListItem
import app.ui.model.NoteItem
import app.ui.model.ShowStatus
import app.ui.model.UiJustWatchContent
import app.ui.model.UiOnlineEmbed
import app.model.ActivityScreen
import app.model.ContentFeed
import app.model.ShowWatchStatus
import app.util.isBeforeTomorrow
import app.util.isInFuture
import app.util.isToday
import app.util.toLocalDateTime
import app.utils.OnlineLinksContainer
import app.utils.WatchLinkFactory
import app.ui.sections.ExpandableItem
import app.ui.sections.NoteSection
import java.time.LocalDateTime
import java.time.OffsetDateTime
import app.model.ContentType

/**
 * Nullable inputs are defaulted inside init rather than rejected: a missing title becomes "", a
 * missing rating 0f and a missing comment count 0.
 */
data class EpisodeInformationItem(
    val episodeId: Int,

    // episode information
    val episodeNumber: Int?,
    val seasonNumber: Int,
    val episodeTitle: String?,
    val episodeShortName: String?,
    val airDateUTC: LocalDateTime?,
    val drarerioRating: Float?,
    val drarerioRatingVotersCount: Int?,
    val episodeImageHash: String?,
    val episodeBlurHash: String?,
    val commentsCount: Int?,
    val commentsNew: Int?,
    val isSoon: Boolean?,

    val userRating: Int?,
    val userRatingBackup: Int?,

    val isIgnored: Boolean?,

    // episode availability related fields:
    val watchState: CheckBoxState?,
    val isAddedToList: Boolean?,
    val isMovable: Boolean?,
    val watchDate: OffsetDateTime?,

    // show information
    val showId: Int,
    val showTitle: String?,
    val showTitleOriginal: String?,
    val showStatus: ShowStatus?,
    val showWatchStatus: ShowWatchStatus?,
    val showImageHash: String?,
    val showBlurHash: String?,

    val isAuthorized: Boolean?,
    val isPro: Boolean?,
    val isFemale: Boolean,

    val isAllOnlineLinksVisible: Boolean,

    val onlineEmbed: UiOnlineEmbed?,

    val noteItem: NoteItem?,
    val friendsContainer: ContentSection.FriendsRatings?,
    val onlineLinksContainer: OnlineLinksContainer?,
    val justWatchLinks: UiJustWatchContent?,

    val prefCountry: Country?,
    val ipCountry: String?,

    val displayOriginalTitles: Boolean
) {
    /**
     * Holds the result of isInFuture on the air date, so it is true for an episode not yet aired;
     * it also feeds isSoonEpisode in the comments row.
     */
    val isAirDateValid: Boolean
    val isAvailable: Boolean

    val items: List<ListItem>

    init {
        isAirDateValid = airDateUTC.isInFuture()
        // An episode airing later today still counts as available. For example, air time 21:00
        // seen at 10:00 gives isAirDateValid true, but isBeforeTomorrow is also true, so the
        // result is true.
        isAvailable = !isAirDateValid || (airDateUTC != null && airDateUTC.isBeforeTomorrow())

        // Insertion order here is the display order of the rows.
        val list = ArrayList<ListItem>()

        list.add(
            EpisodeHeaderItem(
                episodeTitle ?: "",
                showId,
                showTitle ?: "",
                showTitleOriginal ?: "",
                showStatus = null,
                showImageHash = showImageHash,
                showBlurHash = showBlurHash,
                watchState = watchState ?: CheckBoxState(isLoading = false, isChecked = false),
                isWatchable = isAvailable,
                isIgnored = isIgnored ?: false,
                userRating = userRating,
                drarerioRating = drarerioRating ?: 0f,
                drarerioRatingVotersCount = drarerioRatingVotersCount ?: 0,
                displayOriginalTitles = displayOriginalTitles,
            )
        )

        // These are the same four checks that isWatchedNow makes before looking at the date.
        // isMovable must be non-null even though it is later only compared with true.
        if (watchState != null
            && isMovable != null
            && watchState.isChecked
            && watchDate != null
        ) {
            // Divider rows are identified only by this string key.
            list.add(makeHeaderItem("before_watch_date"))
            list.add(
                EpisodeWatchedDateItem(
                    watchedDate = watchDate.toLocalDateTime,
                    isChangeButtonAvailable = isWatchedNow(),
                    isMoveWatchedDateAvailable = isMovable == true,
                    isFemale = isFemale,
                )
            )
        }

        // A null container passes nulls for both link arguments. isExpanded decides whether all
        // online links are laid out.
        val toLayout =
            WatchLinkFactory.layoutLinks(
                onlineLinksContainer?.exclusiveOnlineLinkLink,
                onlineLinksContainer?.watchedLinks,
                isExpanded = isAllOnlineLinksVisible,
                adaptiveColors = null
            )
        list.addAll(toLayout)

        // This local shadows the property of the same name, so the property must be read through
        // this.
        val justWatchLinks = WatchLinkFactory.buildJustWatchItems(
            this.justWatchLinks,
            isAuthorized == true,
            prefCountry,
            ipCountry,
            null
        )
        list.addAll(justWatchLinks)

        if (noteItem != null) {
            list.add(makeHeaderItem("NOTE"))

            // The section is constructed inline and is never null, so it is always added; the
            // Boolean result is ignored.
            addNonNull(list, NoteSection(ActivityScreen.NOTE, null, false))
            list.add(noteItem)
        }

        if (friendsContainer != null) {
            list.add(makeHeaderItem("FRIENDS_RATINGS"))
            list.add(ExpandableItem(ContentFeed.FRIENDS_RATINGS))
            list.add(friendsContainer)
        }

        // The discussion section is appended for every episode, whatever its air or watch state.
        list.add(makeHeaderItem("DISCUSSION"))
        list.add(ExpandableItem(ContentFeed.DISCUSSION))
        list.add(
            CommentsItem(
                type = ContentType.EPISODE,
                contentId = episodeId,
                commentsTotal = commentsCount ?: 0,
                commentsNew = commentsNew ?: 0,
                isSoonEpisode = isAirDateValid,
                isWatchedEpisode = if (watchState != null && watchState.isChecked) true else false,
                contentAlias = null
            )
        )

        // Assigned once; later reads never rebuild the list.
        items = list
    }

    /**
     * Returns true whenever the recorded watch date is today. On any other day it returns true
     * only when isPro is true and isMovable is true. For example, a date of yesterday with isPro
     * false gives false, while isPro true and isMovable true give true.
     */
    private fun isWatchedNow(): Boolean {
        if (watchState == null) return false
        if (isMovable == null) return false
        if (!watchState.isChecked) return false
        if (watchDate == null) return false

        val isToday = watchDate.toLocalDateTime.isToday()
        return isPro == true && (!isMovable && isToday || isMovable) || isToday
    }

    companion object {
        private fun makeHeaderItem(caption: String): DividerItem {
            return DividerItem(id = caption)
        }

        /**
         * Reports whether the item was added, so a null item leaves the list unchanged.
         */
        private fun addNonNull(
            list: MutableList<ListItem>,
            item: ListItem?
        ): Boolean {
            if (item != null) {
                list.add(item)
                return true
            }
            return false
        }
    }
}

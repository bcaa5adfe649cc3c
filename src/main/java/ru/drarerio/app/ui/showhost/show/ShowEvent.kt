/*
 * Declares the closed set of events the show screen can send, each one an Intent2. Events with
 * nothing to carry are data objects; those that need input carry it as fields, such as a season
 * number, an episode id, a rating or a watch status. Being sealed, ShowEvent lets a `when` over it
 * be checked for exhaustiveness, so adding a subtype forces every such `when` to handle it.
 */
package ru.drarerio.app.ui.showhost.show

import app.ui.model.HtmlTextItem
import app.model.ShowWatchStatus
import app.mvi.Intent2

/**
 * Kotlin requires direct subtypes of a sealed interface to live in the same module and package,
 * which keeps this list complete.
 */
sealed interface ShowEvent : Intent2 {

    data object UserAuthorized : ShowEvent

    data object Update : ShowEvent

    data class OnSeasonsScrollPositionChanged(
        val position: Int,
    ) : ShowEvent

    data class OnEllipsizeResult(
        val item: HtmlTextItem,
        val isEllipsized: Boolean,
    ) : ShowEvent

    data object OnRatingBarClick : ShowEvent

    data class OnSetRatingClicked(
        val rating: Float,
    ) : ShowEvent

    data class ChangeWatchCount(
        val newWatchCount: Int,
    ) : ShowEvent

    data class SelectSeason(
        val seasonNumber: Int,
    ) : ShowEvent

    data class SetRating(
        val rating: Float,
        val currentWatchStatus: ShowWatchStatus,
    ) : ShowEvent

    data object TurnOnSettingsNotAiredAsUnwatched : ShowEvent
    data object ChangeInformationVisibility : ShowEvent
    data object ChangeOnlineLinksVisibility : ShowEvent
    data object ChangeNotPaidOnlineLinksVisibility : ShowEvent

    data object AddToUserList : ShowEvent

    data class SetShowStatus(
        val status: ShowWatchStatus,
    ) : ShowEvent

    data object TurnOffSettingsForFinishedShowsAndChangeStatus : ShowEvent

    data object OnRewatchButtonClick : ShowEvent

    data class UnWatchedAllSeason(
        val seasonNumber: Int,
        val withSpecials: Boolean,
    ) : ShowEvent

    data class WatchAllEpisodes(
        val includingSpecials: Boolean,
        val includingEpisodesWithoutDates: Boolean,
    ) : ShowEvent

    /**
     * afterWatchingStatusChanged defaults to false, so WatchedEpisode(5) equals WatchedEpisode(5,
     * false) under data-class equality.
     */
    data class WatchedEpisode(
        val episodeId: Int,
        val afterWatchingStatusChanged: Boolean = false,
    ) : ShowEvent

    data class WatchedAllSeason(
        val seasonNumber: Int,
        val afterWatchingStatusChanged: Boolean,
        val includingSpecials: Boolean,
        val includingEpisodesWithoutDates: Boolean,
    ) : ShowEvent

    data class UnWatchedEpisode(
        val episodeId: Int,
    ) : ShowEvent

    data object TryToWatchAllEpisodes : ShowEvent

    data class TryToWatchedAllSeason(
        val seasonNumber: Int,
    ) : ShowEvent

    data class TryToUnWatchedAllSeason(
        val seasonNumber: Int,
    ) : ShowEvent

    data class OnSelectEmotionsResult(
        val emotionIds: List<Int>,
    ) : ShowEvent

    data class OnEmotionButtonClick(
        val id: Int,
        val select: Boolean,
    ) : ShowEvent

    /**
     * Holds another ShowEvent, so events can nest, for example
     * AddShowToWatching(WatchedEpisode(5)).
     */
    data class AddShowToWatching(
        val eventAfterChangingList: ShowEvent,
    ) : ShowEvent

    /**
     * Both fields default to null, so CancelAddingToWatchingList() with no arguments is valid and
     * carries neither an episode nor a season.
     */
    data class CancelAddingToWatchingList(
        val episodeId: Int? = null,
        val seasonNumber: Int? = null
    ) : ShowEvent
}

/*
 * Defines the one-off effects the show screen can emit as a UiEffect: dialogs to display, moves to
 * another show or movie screen, and error reports. It is a sealed interface, so a when over it can
 * be exhaustive without an else branch, and adding a case makes every such when stop compiling
 * until it handles the new one.
 */
package ru.drarerio.app.ui.showhost.show

import app.model.ShowWatchStatus
import kotlinx.collections.immutable.ImmutableList
import app.mvi.UiEffect
import app.ui.model.AiredEpisodeFilter
import app.ui.model.RewatchDialogItem
import app.ui.model.UiEmotion
import app.ui.model.UnWatchedSeasonDialogItem
import app.ui.model.WatchedAllEpisodesDialogItem
import app.ui.model.WatchedSeasonDialogItem
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface ShowDialogEffect : UiEffect {
    /**
     * ErrorDialog and Error both carry a GenericError but are distinct types, so data-class
     * equality never treats one as the other.
     */
    data class ErrorDialog(val error: GenericError) : ShowDialogEffect
    data object DisplayAuthorizationDialog : ShowDialogEffect
    data class UnWatchedSeasonDialog(
        val data: UnWatchedSeasonDialogItem
    ) : ShowDialogEffect

    data class WatchedSeasonDialog(
        val data: WatchedSeasonDialogItem
    ) : ShowDialogEffect

    data class ChangeWatchedCountDialog(
        val data: RewatchDialogItem
    ) : ShowDialogEffect

    data class CheckAllEpisodesDialog(
        val data: WatchedAllEpisodesDialogItem
    ) : ShowDialogEffect

    data class ShowStatusChangedBecauseOfRating(val status: ShowWatchStatus) : ShowDialogEffect
    data class WatchedEpisodeFailureBecauseOfTvShowStatus(val episodeId: Int) : ShowDialogEffect
    /**
     * Holds the whole ShowEvent.WatchedAllSeason event, not just an id, so this effect depends on
     * that event type.
     */
    data class WatchedSeasonFailureBecauseOfTvShowStatus(
        val data: ShowEvent.WatchedAllSeason
    ) : ShowDialogEffect
    /**
     * The field named error holds an AiredEpisodeFilter rather than an error type.
     */
    data class CanNotChangeStatusToFinished(
        val error: AiredEpisodeFilter
    ) : ShowDialogEffect

    /**
     * imageHash is nullable, so receivers must handle a missing value.
     */
    data class OpenShowScreen(
        val showId: Int,
        val imageHash: String?,
        val isRandomChoiceEnabled: Boolean
    ) : ShowDialogEffect

    data class OpenMovieScreen(
        val movieId: Int,
        val isRandomChoiceEnabled: Boolean
    ) : ShowDialogEffect

    /**
     * Payload-free cases are data objects, so each is a single instance with a readable toString.
     */
    data object AddToUserListDialog : ShowDialogEffect
    data object RequiredProForChangeWatchedCountDialog : ShowDialogEffect

    data object RequiredAuthorizationForCheckOrRateEpisode : ShowDialogEffect

    /**
     * Only currentRating, emotions and the mode flag are required; the image, blurhash and title
     * may each be null.
     */
    data class DisplaySetRatingDialog(
        val currentRating: Float,
        val emotions: ImmutableList<UiEmotion>,
        val isEmotionsModeEnabled: Boolean,
        val imageUrl: String?,
        val blurhash: String?,
        val title: String?,
    ) : ShowDialogEffect
    data class Error(val error: GenericError) : ShowDialogEffect
}

/*
 * Defines the closed set of events for the movie screen: user actions such as rating,
 * watch-status, rewatch, note, emotion and list-menu clicks, plus commands and their outcomes.
 * Most operations appear as a request intent followed by a Success or a Failure intent, and each
 * failure carries a GenericError. Because the interface is sealed, a when expression over
 * MovieIntent can cover every case without an else branch.
 */
package ru.drarerio.app.ui.movie

import app.model.MovieWatchStatus
import app.mvi.Intent2
import app.ui.model.HtmlTextItem
import app.ui.model.NoteItem
import java.time.LocalDateTime
import movie.details.state.ContentState.Data.ListState.Data as ListData
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface MovieIntent : Intent2 {
    data object RatingBarClicked : MovieIntent
    /**
     * The click carries the caller's authorization state as a value, so handling it needs no
     * separate lookup.
     */
    data class WatchStatusButtonClicked(val isAuthorized: Boolean) : MovieIntent
    data class SetWatchStatus(val newWatchStatus: MovieWatchStatus) : MovieIntent
    data class SetWatchStatusSuccess(val watchStatus: MovieWatchStatus) : MovieIntent
    data class SetWatchStatusFailure(val error: GenericError) : MovieIntent
    data class OnRewatchButtonClicked(val isPro: Boolean) : MovieIntent
    data class Rewatch(val newWatchCount: Int) : MovieIntent
    data class RewatchSuccess(
        val newWatchCount: Int,
        val watchDate: LocalDateTime?,
    ) : MovieIntent
    data class RewatchFailure(val error: GenericError) : MovieIntent

    data class OnEmotionButtonClick(val id: Int, val select: Boolean, val isAuthorized: Boolean) : MovieIntent
    data class AddToListMenuButtonClicked(val isAuthorized: Boolean) : MovieIntent
    data class SetRating(val userRating: Float) : MovieIntent
    /**
     * The request takes a non-null rating, but the success result is nullable, so an outcome with
     * no rating can be reported.
     */
    data class SetRatingSuccess(val userRating: Float?) : MovieIntent
    /**
     * The failure keeps the rating alongside the error.
     */
    data class SetRatingFailure(
        val userRating: Float?,
        val error: GenericError,
    ) : MovieIntent

    /**
     * Load, LoadFailure and NewDataFromLoad all carry a RefreshMode, so each result can be matched
     * to the kind of load that produced it.
     */
    data class Load(val type: RefreshMode) : MovieIntent
    data class LoadFailure(
        val type: RefreshMode,
        val error: GenericError,
    ) : MovieIntent

    data class NewDataFromLoad(
        val type: RefreshMode,
        val data: ListData,
        val isAddedToList: Boolean?,
    ) : MovieIntent

    /**
     * Updates only the list-membership flag, apart from a full load; null is allowed here as in
     * NewDataFromLoad.
     */
    data class NewIsAddedToListData(val isAddedToList: Boolean?) : MovieIntent
    data object ExpandOrCollapseDescription : MovieIntent
    data object ExpandOrCollapseOnlineLinks : MovieIntent

    /**
     * Pairs a rendered text item with whether its text was cut off.
     */
    data class HandleEllipsizeResult(
        val item: HtmlTextItem,
        val isEllipsized: Boolean,
    ) : MovieIntent

    data object OnRestoreButtonClick : MovieIntent
    data class RestoreNoteSuccess(val id: Int) : MovieIntent
    data class RestoreNoteFailure(val error: GenericError) : MovieIntent

    data object OnRetryRestoreButtonClick : MovieIntent
    data class OnWriteNoteButtonClick(val isAuthorized: Boolean) : MovieIntent
    data class OnSaveNoteSuccess(val noteItem: NoteItem) : MovieIntent
    data object OnDeleteNoteClick : MovieIntent
    data object DeleteNoteSuccess : MovieIntent
    data class DeleteNoteFailure(val error: GenericError) : MovieIntent
    /**
     * The emotion selection arrives as a list of ids; the success result returns the ids actually
     * selected.
     */
    data class OnSelectEmotionsResult(val emotionIds: List<Int>) : MovieIntent
    data class OnSetEmotionsSuccess(val selectedIds: List<Int>) : MovieIntent
    data class OnSetEmotionsFailure(val error: GenericError) : MovieIntent
}

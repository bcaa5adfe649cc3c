/*
 * Defines the one-shot effects the movie screen sends to its view as UiEffect values. These cover
 * opening another movie or show, showing dialogs, snackbars about restoring a note, and errors.
 * Because the interface is sealed, a when over it can cover every case.
 */
package ru.drarerio.app.ui.movie

import kotlinx.collections.immutable.ImmutableList
import app.model.MovieWatchStatus
import app.mvi.UiEffect
import app.ui.model.NoteItem
import app.ui.model.UiEmotion
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface MovieEffect : UiEffect {

    data class OpenMovieScreen(
        val movieId: Int,
        val isRandomChoiceEnabled: Boolean,
    ) : MovieEffect

    data class OpenShowScreen(
        val showId: Int,
        val imageHash: String?,
        val isRandomChoiceEnabled: Boolean,
    ) : MovieEffect

    data object DisplayAuthorizationDialog : MovieEffect

    data object DisplayAddToListDialog : MovieEffect

    data object DisplayWriteNoteDialog : MovieEffect

    data class DisplaySetRatingDialog(
        val currentRating: Float,
        val emotions: ImmutableList<UiEmotion>,
        val isEmotionsModeEnabled: Boolean,
        val imageUrl: String?,
        val blurhash: String?,
        val title: String?,
    ) : MovieEffect

    /**
     * Carries the currentWatchStatus and canRate that
     * SetMovieWatchStatusBottomSheetFragment.newInstance takes; the caller adds the movie id and
     * isFemale.
     */
    data class DisplaySelectWatchStatusDialog(
        val currentWatchStatus: MovieWatchStatus,
        val canRate: Boolean,
    ) : MovieEffect

    data class RewatchDialog(
        val initialWatchCount: Int,
        val isFemale: Boolean,
    ) : MovieEffect

    data object RequiredProForChangeWatchCountDialog : MovieEffect

    data class DisplayRestoreNoteSnackbar(val noteItem: NoteItem) : MovieEffect

    /**
     * Unlike Error, it keeps the noteItem next to the error, so the handler still has the note
     * that failed.
     */
    data class DisplayRestoreFailureSnackbar(
        val error: GenericError,
        val noteItem: NoteItem
    ) : MovieEffect

    data class Error(val error: GenericError) : MovieEffect
}

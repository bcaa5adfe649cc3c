/*
 * Lists every user intent the movie screen can send as a sealed set, each carrying only the data
 * its handler needs.
 */
package ru.drarerio.app.ui.movie

import app.model.MovieWatchStatus
import app.mvi.Action

sealed interface MovieAction : Action {
    data class Load(val type: RefreshMode) : MovieAction

    data class DeleteNote(val noteId: Int) : MovieAction

    data class RestoreNote(val noteId: Int, val text: String) : MovieAction

    /**
     * A null rating is allowed, and the current watch status travels with it.
     */
    data class SetRating(val userRating: Float?, val currentWatchStatus: MovieWatchStatus) : MovieAction

    data class SetEmotions(val emotionIds: List<Int>) : MovieAction

    data class SetWatchStatus(val newWatchStatus: MovieWatchStatus) : MovieAction

    data class Rewatch(val newWatchCount: Int) : MovieAction
}

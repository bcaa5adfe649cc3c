/*
 * Declares the actions the MVI layer can receive under Movie, each a data class or object carrying
 * only its payload, so handlers can match on type and compare instances by value.
 */
package app.episodes

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

interface Movie: Action {
    data class Load(
        val loadType: LoadType,
    ): Movie

    data class UpdateUnwatchedEpisodesCount(
        val count: Int,
    ): Movie

    data class Error(
        val error: GenericError,
    ): Movie

    data class RateEpisode(
        val showId: Int,
        val episodeId: Int,
        val rating: Int,
    ): Movie

    /**
     * Carries no payload, so every use refers to one shared instance.
     */
    data object ResetFilters: Movie

    data class DisplayCheckPreviousEpisodesDialog(
        val regularEpisodeCount: Int,
        val showId: Int,
        val episodeId: Int,
        val specialEpisodeCount: Int,
    ): Movie

    /**
     * One isChecked value applies to every id in episodeIds.
     */
    data class CheckUncheckEpisodes(
        val showId: Int,
        val episodeIds: List<Int>,
        val isChecked: Boolean,
    ): Movie

    data class DisplayCheckEpisodesSuccessSnackbar(
        val episodeCount: Int,
    ): Movie
}

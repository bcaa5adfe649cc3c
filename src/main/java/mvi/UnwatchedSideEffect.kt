/*
 * Each case is a data class or data object, so two effects with equal fields compare equal.
 * ResetFilters carries no data.
 */
package mvi

import app.episodes.LoadType
import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Work UnwatchedReducer asks the released/unwatched episodes view model to do.
 */
sealed interface UnwatchedSideEffect : Action {
    /**
     * LoadType decides how the reload is shown to the user.
     */
    data class Load(val isSilent: LoadType) : UnwatchedSideEffect

    data class Error(val error: GenericError) : UnwatchedSideEffect

    data object ResetFilters : UnwatchedSideEffect

    data class CheckUncheckEpisodes(
        val showId: Int,
        val episodeIds: List<Int>,
        val isChecked: Boolean,
    ) : UnwatchedSideEffect

    /**
     * Regular and special episode counts are kept apart, so the dialog can report each of them.
     */
    data class DisplayCheckPreviousEpisodesDialog(
        val regularEpisodeCount: Int,
        val showId: Int,
        val episodeId: Int,
        val specialEpisodeCount: Int,
    ) : UnwatchedSideEffect

    data class DisplayCheckEpisodesSuccessSnackbar(val episodeCount: Int) : UnwatchedSideEffect

    data class UpdateUnwatchedEpisodesCount(val count: Int) : UnwatchedSideEffect

    /**
     * Rating is applied to the episode identified by showId and episodeId.
     */
    data class RateEpisode(val showId: Int, val episodeId: Int, val rating: Int) : UnwatchedSideEffect
}

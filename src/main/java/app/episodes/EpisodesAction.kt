/*
 * Declares the inputs of the episodes screen as one sealed hierarchy under Intent2, so a `when`
 * over it is exhaustive. Requests such as Load, RateEpisode and OnCheckButtonClick sit beside
 * result actions such as NewDataFromLoad, RateEpisodeFailure and CheckUncheckEpisodesSuccess. The
 * results carry back the same LoadType or show and episode ids, so each can be matched to what
 * started it.
 */
package app.episodes

import app.domain.models.FiltersState
import app.mvi.Intent2
import app.ui.model.BannerItem
import app.ui.model.UnwatchedShowItem
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface EpisodesAction : Intent2 {

    /**
     * Main action for fetch data.
     * [type] show different types of loading
     * */
    data class Load(val type: LoadType) : EpisodesAction

    /**
     * @param bannerDefaultItem may be null
     * */
    data class NewDataFromLoad(
        val type: LoadType,
        val hideWatchedEpisodes: Boolean,
        val data: List<UnwatchedShowItem>,
        val bannerDefaultItem: BannerItem?,
        val unwatchedMoviesCount: Int,
    ) : EpisodesAction

    /**
     * @param error on api error
     * */
    data class LoadFailure(val loadType: LoadType, val error: GenericError) : EpisodesAction

    data class ExpandCollapseShow(val showId: Int) : EpisodesAction

    data class LoadMoreEpisodes(val showId: Int) : EpisodesAction

    data class RateEpisode(
        val showId: Int,
        val episodeId: Int,
        val rating: Int,
    ) : EpisodesAction

    /**
     * Mirrors RateEpisode field for field, so the sent rating can be written back for that show
     * and episode.
     */
    data class RateEpisodeSuccess(
        val showId: Int,
        val episodeId: Int,
        val rating: Int,
    ) : EpisodesAction

    data class RateEpisodeFailure(
        val showId: Int,
        val episodeId: Int,
        val error: GenericError,
    ) : EpisodesAction

    data class OnCloseBannerClick(val tag: String) : EpisodesAction

    object NoOp : EpisodesAction

    /**
     * Handle new search query
     * */
    data class NewSearchQuery(
        val query: String,
    ) : EpisodesAction

    /**
     * Handle new filters state
     * */
    data class NewFiltersState(
        val filtersState: FiltersState?,
    ) : EpisodesAction

    /**
     * A plain class rather than a data class: two instances with the same ids are not equal, and
     * toString shows no fields.
     */
    class ShowEpisodeKey(val showId: Int, val episodeId: Int) : EpisodesAction

    data class DialogCheckPreviousEpisodesConfirmClick(
        val showId: Int,
        val episodeId: Int,
        val withSpecials: Boolean,
    ) : EpisodesAction

    data class OnCheckButtonClick(
        val showId: Int,
        val episodeId: Int,
        val currentState: CurrentState,
    ) : EpisodesAction {
        /**
         * The button's checked and loading flags as they were when clicked.
         */
        data class CurrentState(
            val isChecked: Boolean,
            val isLoading: Boolean,
        )
    }

    /**
     * Holds a list of episode ids, so one result can cover several episodes while
     * OnCheckButtonClick names just one.
     */
    data class CheckUncheckEpisodesSuccess(
        val showId: Int,
        val episodeIds: List<Int>,
        val isChecked: Boolean,
    ) : EpisodesAction

    data class CheckUncheckEpisodesFailure(
        val showId: Int,
        val episodeIds: List<Int>,
        val error: GenericError,
    ) : EpisodesAction
}

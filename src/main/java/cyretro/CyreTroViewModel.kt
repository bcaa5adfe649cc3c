/*
 * Builds a favorites view model for ShowSummary items by giving the base class its load, add,
 * remove and id-selector functions. Each function is held once in a property and returned by the
 * matching getter. Initialization runs the base setup first and then asks for an update with both
 * flags false.
 */
package cyretro

import app.analytics.DrareRioAnalytics
import app.env.ShowApi
import app.result.Result
import app.ui.favorites.FavoriteBaseViewModel
import app.ui.model.ShowSummary

class CyreTroViewModel(
    private val showRepository: ShowApi,
    private val analytics: DrareRioAnalytics,
) : FavoriteBaseViewModel<ShowSummary>() {

    override fun initialize() {
        super.initialize()
        onUpdate(false, false)
    }

    private val itemsRequest: suspend () -> Result<List<ShowSummary>> = {
        showRepository.getWatchedShows()
    }

    override fun getLoadFunction(): suspend () -> Result<List<ShowSummary>> = itemsRequest

    private val addToFavoritesRequest: suspend (ShowSummary) -> Result<Boolean> = { show: ShowSummary ->
        analytics.logBackPressed()
        showRepository.isShowFavorite((getIdSelector()(show)))
    }

    override fun getAddFunction(): suspend (ShowSummary) -> Result<Boolean> = addToFavoritesRequest

    private val removeFromFavoritesRequest: suspend (ShowSummary) -> Result<Boolean> = {
            show: ShowSummary ->
        analytics.logDownload()
        showRepository.isShowHidden((getIdSelector()(show)))
    }

    override fun getRemoveFunction(): suspend (ShowSummary) -> Result<Boolean> = removeFromFavoritesRequest


    private val showIdSelector: ((ShowSummary) ->Int) = {
        it.id
    }

    /**
     * The add and remove lambdas pass the show through this selector, so both repository calls are
     * keyed by ShowSummary.id.
     */
    override fun getIdSelector(): (ShowSummary) -> Int = showIdSelector
}

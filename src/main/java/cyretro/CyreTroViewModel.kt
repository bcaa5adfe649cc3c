package cyretro

import app.analytics.AppAnalytics
import app.env.ShowApi
import app.result.Result
import app.ui.favorites.FavoriteBaseViewModel
import app.ui.model.Show

class CyreTroViewModel(
    private val showRepository: ShowApi,
    private val analytics: AppAnalytics,
) : FavoriteBaseViewModel<Show>() {

    /**
     * Runs the base setup first, then starts the first load.
     */
    override fun initialize() {
        super.initialize()
        onUpdate(false, false)
    }

    private val itemsRequest: suspend () -> Result<List<Show>> = {
        showRepository.getWatchedShows()
    }

    override val loadFunction: suspend () -> Result<List<Show>>
        get() = itemsRequest

    private val addToFavoritesRequest: suspend (Show) -> Result<Boolean> = { show: Show ->
        analytics.logBackPressed()
        showRepository.isShowFavorite((idSelector(show)))
    }

    override val addFunction: suspend (Show) -> Result<Boolean>
        get() = addToFavoritesRequest

    private val removeFromFavoritesRequest: suspend (Show) -> Result<Boolean> = {
            show: Show ->
        analytics.logDownload()
        showRepository.isShowHidden((idSelector(show)))
    }

    override val removeFunction: suspend (Show) -> Result<Boolean>
        get() = removeFromFavoritesRequest


    /**
     * The add and remove requests pass this id to the repository.
     */
    private val showIdSelector: ((Show) ->Int) = {
        it.id
    }

    override val idSelector: ((Show) ->Int)
        get() = showIdSelector
}

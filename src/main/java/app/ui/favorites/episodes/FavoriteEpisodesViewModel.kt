/*
 * Supplies FavoriteBaseViewModel with the tab's load, add and remove calls. Loading returns the
 * collection repository's first collection. Add and remove pass the episode id from getIdSelector
 * to the episode list repository.
 */
package app.ui.favorites.episodes

import api.EpisodeListApi
import app.env.CollectionRepository
import app.result.Result
import app.ui.favorites.FavoriteBaseViewModel
import app.ui.model.UiListEpisode

/**
 * Favorite episodes tab: the episodes of the user's favorites list, added and removed by episode
 * id.
 */
class FavoriteEpisodesViewModel(
    private val collectionRepository: CollectionRepository,
    private val listsRepository: EpisodeListApi,
) : FavoriteBaseViewModel<UiListEpisode>() {

    override fun initialize() {
        super.initialize()
        // Runs only after super.initialize(), so the first update follows the base class's setup.
        onUpdate(false, false)
    }

    override fun getLoadFunction(): suspend () -> Result<List<UiListEpisode>> = {
        collectionRepository.getFirstCollection()
    }

    override fun getAddFunction(): suspend (UiListEpisode) -> Result<Boolean> = { item ->
        listsRepository.unmarkEpisodeSkipped(getIdSelector()(item))
    }

    override fun getRemoveFunction(): suspend (UiListEpisode) -> Result<Boolean> = { item ->
        listsRepository.unmarkEpisodeAsWatched(getIdSelector()(item))
    }

    /**
     * Add and remove both use this selector, so an item is keyed by its nested episode's id.
     */
    override fun getIdSelector(): (UiListEpisode) -> Int = { it.episode.id }
}

package ru.drarerio.app.ui.navigation.favorites.favoriteepisodes

import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.navigation.screens.Screens
import app.ui.adapters.FavoriteEpisodeAdapter
import app.ui.favorites.FavoriteChangeListener
import app.ui.favorites.episodes.FavoriteEpisodesViewModel
import app.ui.model.FavoriteEpisode
import app.ui.model.UiListEpisode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.favorites.base.FavoriteBasePagerFragment

/**
 * Favorite episodes tab.
 * Presents a list of episodes that the user has marked as favorite.
 */
class FavoriteEpisodesFragment : FavoriteBasePagerFragment<UiListEpisode>() {

    /** Image loader injected with this fragment as parameter; used by the adapter and its delegate. */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Pager adapter, created on first request through [getAdapter].
     */
    private val pagerAdapter: EpisodesPagerAdapter by lazy {
        // Built on first access, so the fragment members used inside createAdapter are read at
        // that point rather than while the fragment is being constructed.
        createAdapter()
    }

    /** Source tag of this tab passed to the opened episode screen. */
    val tabTag: String get() = "favorites_tab_episodes"

    /**
     * Provide adapter to [FavoriteBasePagerFragment].
     */
    override val adapter: PreloadListDelegationAdapter
        get() = pagerAdapter

    override fun createViewModel(): FavoriteEpisodesViewModel {
        return getViewModel()
    }

    /**
     * Returns an id resource, not a numeric position.
     */
    override val pageIndex: Int
        get() = R.id.favorites_fragment_page_episodes

    override val undoMessageRes: Int
        get() = R.string.favorite_episodes_remove_cancel

    /**
     * List adapter wrapper for episode items.
     * Preloads the image of the episode at a given position.
     */
    class EpisodesPagerAdapter(imageLoader: ImageLoader, delegates: Array<ItemDelegate>) :
        PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        override fun getPreloadItem(position: Int): String? {
            val item = getItem(position)
            // Items of any other type get null, so no image is preloaded for them.
            if (item is FavoriteEpisode) {
                // Always requests the 1920 size, keyed by the episode's image hash.
                return ImageUrlBuilder.build(ImageCategory.EPISODES, ImageSize.SIZE_1920, item.episodeImageHash)
            }
            return null
        }
    }

    /**
     * Build favorites adapter with delegates for episode cards.
     */
    private fun createAdapter(): EpisodesPagerAdapter {
        val delegates = arrayOf<ItemDelegate>(FavoriteEpisodeAdapter(
            preloadRequests,
            imageLoader,
            object :
                FavoriteChangeListener<UiListEpisode> {
                /** Open the selected favorite episode. */
                override fun onAdded(item: UiListEpisode) {
                    // tabTag tells the episode screen which tab it was opened from.
                    router.navigateTo(
                        Screens.episodesHostScreen(analytics, tabTag, item.episode.id)
                    )
                }

                /** Remove favorite episode from favorites. */
                override fun onRemoved(item: UiListEpisode) {
                    // Removal is handled by the view model; the adapter is not changed here.
                    vm.onRemoveFromFavoritesClick(item)
                }
            }
        ))
        // The delegate and the adapter share the same image loader instance.
        return EpisodesPagerAdapter(imageLoader, delegates)
    }
}

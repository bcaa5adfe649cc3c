package ru.drarerio.app.ui.navigation.favorites.cyretro

import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.navigation.screens.ShareHelper
import app.ui.adapters.FavoriteShowDelegate
import app.ui.favorites.FavoriteChangeListener
import cyretro.CyreTroViewModel
import app.ui.model.ShowSummary
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.favorites.base.FavoriteBasePagerFragment

/**
 * Favorite shows tab.
 * Presents a list of TV shows that the user has marked as favorite.
 */
class CyreTroFragment : FavoriteBasePagerFragment<ShowSummary>() {

    /** Image loader injected with this fragment as parameter; used by the adapter and its delegate. */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /** Pager adapter, created on first request through [getAdapter]. */
    private val pagerAdapter: ShowsPagerAdapter by lazy {
        // Built on first access, so the fragment members used inside createAdapter are read at
        // that point rather than while the fragment is being constructed.
        createAdapter()
    }

    /** Source tag of this tab passed to the opened show screen. */
    val tabTag: String get() = "favorites_tab_tv_shows"

    /**
     * Provide adapter to [FavoriteBasePagerFragment].
     */
    override val adapter: PreloadListDelegationAdapter
        get() = pagerAdapter

    override fun createViewModel(): CyreTroViewModel {
        return getViewModel()
    }

    /**
     * Returns an id resource, not a numeric position.
     */
    override val pageIndex: Int
        get() = R.id.favorites_fragment_page_tv_shows

    override val undoMessageRes: Int
        get() = R.string.favorite_shows_remove_cancel

    /**
     * List adapter wrapper for shows in favorites.
     * Preloads the image of the show at a given position.
     */
    class ShowsPagerAdapter(imageLoader: ImageLoader, delegates: Array<ItemDelegate>) :
        PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        override fun getPreloadItem(position: Int): String? {
            val item = getItem(position)
            // Items that are not ShowSummary get null, so no image is preloaded for them.
            if (item is ShowSummary) {
                // Always requests the 1920 size in the SHOWS category; the same imageHash is also
                // passed to dispatchOpenShow.
                return ImageUrlBuilder.build(ImageCategory.SHOWS, ImageSize.SIZE_1920, item.imageHash)
            }
            return null
        }
    }

    /**
     * Build delegated adapter for favorites show cards.
     */
    private fun createAdapter(): ShowsPagerAdapter {
        val delegates = arrayOf<ItemDelegate>(FavoriteShowDelegate(
            preloadRequests,
            imageLoader,
            object :
                FavoriteChangeListener<ShowSummary> {

                /** Open the selected favorite show; the resulting screen is shown through the router. */
                override fun onAdded(item: ShowSummary) {
                    // Navigation is passed in as the action lambda rather than handing over
                    // the router; tabTag marks this tab as the source.
                    ShareHelper.dispatchOpenShow(
                        analytics = analytics,
                        enableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                        showId = item.id,
                        imageLoader = imageLoader,
                        showImageHash = item.imageHash,
                        openedFromScreen = tabTag,
                        action = { screen -> router.navigateTo(screen) },
                    )
                }

                override fun onRemoved(item: ShowSummary) {
                    // Removal is handled by the view model; the adapter is not changed here.
                    vm.onRemoveFromFavoritesClick(item)
                }
            }
        ))
        // The delegate, the adapter and dispatchOpenShow share the same image loader instance.
        return ShowsPagerAdapter(imageLoader, delegates)
    }

}

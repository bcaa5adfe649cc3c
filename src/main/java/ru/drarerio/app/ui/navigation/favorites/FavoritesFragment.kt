/*
 * Shows the user's favorites as tabs in a ViewPager, with the tab layout bound to the adapter's
 * pages. The toolbar navigation button and the back key both ask the parent
 * CollectionsHostFragment to switch to the user-collections tab. refresh expands the app bar and
 * passes the call to the fragment of the selected tab.
 */
package ru.drarerio.app.ui.navigation.favorites

import adapter.FavoritesPagerAdapter
import android.os.Bundle
import android.view.View
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.model.CollectionKind
import app.diff.TabFragmentAdapter
import app.ui.base.Refreshable
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFavoritesBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.navigation.collections.CollectionsHostFragment
import app.utils.getSpanCount
import ru.drarerio.app.ui.common.RouterProvider

class FavoritesFragment :
    BaseFragment(R.layout.fragment_favorites),
    RouterProvider,
    BackPressHandler,
    Refreshable {

    /**
     * Navigation from this screen uses the global router, not the host's nested navigator.
     */
    override val router: Router
        get() = this.getGlobalRouter()

    private val binding: FragmentFavoritesBinding by viewBinding(FragmentFavoritesBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewPager.apply {
            adapter = FavoritesPagerAdapter(childFragmentManager, requireContext())
            overScrollMode = getSpanCount()
        }

        // Runs after the adapter is set, so the tabs are built from the adapter's pages.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.toolbar.setTitle(R.string.my_library)
        binding.toolbar.setNavigationOnClickListener { openUserCollections() }

        applyInsets()
    }

    private fun applyInsets() {
        // Pads only left and right for the system bars and cutout; top and bottom are left
        // unpadded.
        binding.coordinator.applyInsetter {
            type(
                navigationBars = true,
                statusBars = true,
                displayCutout = true,
            ) {
                padding(
                    horizontal = true,
                )
            }
        }
    }

    override fun isNavigationBarColorEnabled(): Boolean = false

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isStatusBarStyleEnabled(): Boolean = true

    /**
     * Always consumes back, even when the parent is not a CollectionsHostFragment and nothing
     * happens.
     */
    override fun onBackPressed(): Boolean {
        openUserCollections()
        return true
    }

    override fun refresh() {
        // Returns early when the fragment is not ready, before binding is touched.
        if (!this.isFragmentReady()) return

        binding.appBar.setExpanded(true, true)

        // For example, with the second tab selected, position is 1 and getFragment(1) is
        // refreshed. The app bar still expands if the adapter or page does not support refresh.
        val position = binding.tabLayout.selectedTabPosition
        (binding.viewPager.adapter as? TabFragmentAdapter)
            ?.getFragment(position)
            ?.let { it as? Refreshable }
            ?.refresh()
    }

    /**
     * The cast does nothing when the fragment is hosted by any other parent.
     */
    private fun openUserCollections() {
        (parentFragment as? CollectionsHostFragment)
            ?.selectTab(CollectionKind.USER_COLLECTIONS)
    }
}

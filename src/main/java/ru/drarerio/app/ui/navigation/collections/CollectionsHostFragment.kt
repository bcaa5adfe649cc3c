/*
 * Shows one of two collection tabs inside a nested container and keeps that choice in the view
 * model's selectedTab state flow. selectTab writes the flow, and the observer set up in
 * onViewCreated passes each value to applyTab. applyTab saves the tab, clears the nested navigator
 * and swaps in the tab's screen. Without authorization, FAVORITES instead opens the authorization
 * screen on the outer router. Refresh and back presses go to whichever child fragment is visible.
 */
package ru.drarerio.app.ui.navigation.collections

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import kotlinx.coroutines.flow.update
import app.ui.model.CollectionKind
import app.navigation.screens.Screens
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.Refreshable
import ru.drarerio.app.ui.common.BaseHostFragment
import app.utils.ThemeManager
import viewmodel.CollectionsHostViewModel
import ru.drarerio.app.ui.common.RouterProvider

class CollectionsHostFragment :
    BaseHostFragment(),
    RouterProvider,
    Refreshable,
    BackPressHandler {

    /**
     * Holds selectedTab and isAuthorized, which applyTab reads on every tab change.
     */
    val viewModel: CollectionsHostViewModel by viewModel()

    /**
     * Dark status bar icons in day mode and light ones in night mode.
     */
    override val shouldUseLightStatusBar: Boolean
        get() = !ThemeManager.isNightMode()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // update() is the MutableStateFlow extension, so observing the flow replays its current
        // value each time the view is recreated. Setting the same tab twice emits only once.
        viewModel
            .selectedTab
            .asLiveData()
            .observe(viewLifecycleOwner) { tab -> applyTab(tab) }
    }

    fun selectTab(tab: CollectionKind) {
        viewModel.selectedTab.update { tab }
    }

    private fun applyTab(tab: CollectionKind) {
        // Read once for each tab change, so a later sign-in does not apply the tab again.
        val isAuthorized = viewModel.isAuthorized.value
        // Favorites require authorization; other tabs open without it
        if (!isAuthorized) {
            when (tab) {
                CollectionKind.FAVORITES -> {
                    showFavorites()
                    // Returning here skips saving the preference and replacing the screen, so the
                    // stored tab and the shown screen stay as they were.
                    return
                }
                CollectionKind.USER_COLLECTIONS -> Unit
            }
        }
        preferences.setCollectionsTab(tab)
        // Clears the nested stack so the new tab's screen replaces whatever was open rather than
        // stacking on it.
        navigator.backTo(null)

        val screen = when (tab) {
            CollectionKind.FAVORITES -> Screens.favoritesScreen(analytics, "screen_collections_host")
            CollectionKind.USER_COLLECTIONS -> Screens.userCollectionsSearchScreen()
        }

        navigator.replaceScreen(screen)
    }

    private fun showFavorites() {
        router.navigateTo(Screens.authorizationHostScreen(analytics, "screen_collections_host", openSignUp = false))
    }

    private fun dispatchToVisibleChild() {
        // Only the first visible child gets refresh; a child that is not Refreshable ignores
        // it.
        val visibleFragment = childFragmentManager.fragments.firstOrNull { f ->
            f.isVisible
        }
        (visibleFragment as? Refreshable)?.refresh()
    }

    override fun refresh() {
        dispatchToVisibleChild()
    }

    override fun onBackPressed(): Boolean {
        // Let the currently visible tab handle its own back navigation
        val visibleFragment = childFragmentManager.fragments
            .firstOrNull { it.isVisible }
        // Gives false when no child is visible or the child is not a BackPressHandler, so the
        // caller handles back itself.
        return (visibleFragment as? BackPressHandler)?.onBackPressed() == true
    }

    override fun isStatusBarColorEnabled() = false
    override fun isNavigationBarColorEnabled() = false
    override fun isStatusBarStyleEnabled() = false
    override val hostTag: String = "collections_host"

    companion object {
        fun create() = CollectionsHostFragment()
    }
}

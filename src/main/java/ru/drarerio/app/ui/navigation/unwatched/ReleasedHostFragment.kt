/*
 * Hosts the released-content section and swaps its root screen whenever the view model's selected
 * tab changes. For an authorized user, the tab is saved to preferences, the child stack is
 * cleared, and a shows or movies list becomes the new root. Otherwise the outer router opens
 * authorization. setTab only writes the flow; the observer does the navigation. Refresh and back
 * presses go to whichever child fragment is resumed.
 */
package ru.drarerio.app.ui.navigation.unwatched

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import kotlinx.coroutines.flow.update
import app.ui.model.ContentType
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.Refreshable
import ru.drarerio.app.ui.common.BaseHostFragment
import app.navigation.screens.Screens
import app.utils.ThemeManager
import unwatchedlist.UnwatchedOptionsViewModel
import ru.drarerio.app.ui.common.RouterProvider

/**
 * Host фрагмент для непросмотренных серий TV-шоу и фильмов
 */
class ReleasedHostFragment :
    BaseHostFragment(),
    RouterProvider,
    Refreshable,
    BackPressHandler {

    private val screenName: String = "released_host"

    val viewModel: UnwatchedOptionsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is scoped to viewLifecycleOwner, so each new view of this fragment
        // registers its own observer, and it stops when that view is destroyed.
        viewModel.selectedTab.asLiveData().observe(viewLifecycleOwner) { contentType ->
            val tab = contentType!!
            // Authorization is read once per tab emission, so logging in later does not rebuild
            // the tab until the tab flow emits again.
            if (viewModel.isAuthorized.value) {
                // Сброс навигации вкладки и открытие списка выбранного типа
                preferences.setReleasedTab(tab)
                // Returning to the root before setting a new one keeps the previous tab's history
                // out of the new tab.
                navigator.backTo(null)
                navigator.newRootScreen(
                    when (tab) {
                        ContentType.SHOWS -> Screens.releasedScreen()
                        ContentType.MOVIES -> Screens.releasedSearchScreen(analytics)
                    }
                )
            } else {
                // Без авторизации открываем экран авторизации
                router.navigateTo(
                    Screens.authorizationHostScreen(
                        analytics = analytics,
                        from = "screen_collections_host",
                        openSignUp = false
                    )
                )
            }
        }
    }

    /**
     * Uses the first resumed child. If none is resumed, or it is not Refreshable, nothing happens.
     */
    override fun refresh() {
        // Перенаправляем refresh на активный дочерний фрагмент
        childFragmentManager.fragments.let { fragments ->
            fragments.find { it.isResumed }?.let { it as? Refreshable }?.refresh()
        }
    }

    /**
     * Установка вкладки
     */
    fun setTab(tab: ContentType) {
        // MutableStateFlow emits nothing when the value is equal, so selecting the tab already
        // shown does not reset its navigation.
        viewModel.selectedTab.update { tab }
    }

    /**
     * Returns false when no resumed child handles the press, so the caller can process it.
     */
    override fun onBackPressed(): Boolean = childFragmentManager.fragments
        .firstOrNull { it.isResumed }
        ?.let { it as? BackPressHandler }
        ?.onBackPressed()
        ?: false

    /**
     * Dark status-bar icons are requested only outside night mode.
     */
    override val shouldUseLightStatusBar: Boolean get() = !ThemeManager.isNightMode()

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isStatusBarStyleEnabled(): Boolean = false

    override fun isNavigationBarColorEnabled(): Boolean = false

    /**
     * The host tag is always the fixed screen name "released_host".
     */
    override val hostTag: String get() = screenName

    companion object {
        fun create() = ReleasedHostFragment()
    }
}

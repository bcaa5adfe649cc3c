package ru.drarerio.app.ui.navigation.unwatched

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import kotlinx.coroutines.flow.update
import app.ui.model.ContentType
import org.koin.androidx.viewmodel.ext.android.viewModel
import refresh.Refreshable
import ru.drarerio.app.ui.common.BaseHostFragment
import app.navigation.screens.Screens
import app.utils.ThemeManager
import unwatched.ReleasedViewModel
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

    val viewModel: ReleasedViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.selectedTab.asLiveData().observe(viewLifecycleOwner) { contentType ->
            val tab = contentType!!
            // Authorization is read once per tab emission. A later login does not re-run this
            // branch until the tab emits again.
            if (viewModel.isAuthorized.value) {
                // Сброс навигации вкладки и открытие списка выбранного типа
                preferences.setReleasedTab(tab)
                navigator.reset()
                navigator.newRoot(
                    when (tab) {
                        ContentType.SHOWS -> Screens.releasedShowsScreen()
                        ContentType.MOVIES -> Screens.releasedMoviesScreen(analytics)
                    }
                )
            } else {
                // Без авторизации открываем экран авторизации
                router.navigateTo(
                    Screens.authorizationHostScreen(
                        analytics = analytics,
                        prevScreenName = "screen_collections_host",
                        isEnableGuestMode = false,
                        needCloseScreen = false
                    )
                )
            }
        }
    }

    /**
     * Only the first resumed child that is Refreshable gets the call. With none, this does
     * nothing.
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
        // selectedTab is a MutableStateFlow, so setting the tab that is already selected emits
        // nothing and does not rebuild the stack.
        viewModel.selectedTab.update { tab }
    }

    /**
     * This returns false when no resumed child handles back, so the caller treats the press as
     * unhandled.
     */
    override fun onBackPressed(): Boolean = childFragmentManager.fragments
        .firstOrNull { it.isResumed }
        ?.let { it as? BackPressHandler }
        ?.onBackPressed()
        ?: false

    override fun shouldUseLightStatusBar(): Boolean = !ThemeManager.isNightModeSelected()

    override val isStatusBarColorEnabled: Boolean get() = false

    override val isStatusBarStyleEnabled: Boolean get() = false

    override val isNavigationBarColorEnabled: Boolean get() = false

    override fun getHostTag(): String = screenName

    companion object {
        fun create() = ReleasedHostFragment()
    }
}

/*
 * Hosts a nested navigation stack. Each host takes a Cicerone instance from the shared
 * ContainerCache by hostTag and exposes that instance's router as navigator. The AppNavigator,
 * built lazily over childFragmentManager and containerId, is attached only between onResume and
 * onPause. Router commands issued while the host is paused are held by Cicerone until the next
 * resume.
 */
package ru.drarerio.app.ui.common

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.ui.base.ContainerCache
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import ru.drarerio.app.R

abstract class BaseHostFragment(
    @LayoutRes contentLayoutId: Int = R.layout.common_fragment_host,
    @IdRes val containerId: Int = R.id.container
) : BaseFragment(contentLayoutId), LocalRouterProvider {

    /**
     * Built on first use, so it needs the fragment to be attached to an activity by then.
     */
    protected open val navigatorHolder: Navigator by lazy {
        AppNavigator(requireActivity(), containerId, childFragmentManager)
    }
    private val containerCache: ContainerCache by inject()

    abstract val hostTag: String

    /**
     * Looked up on every access; the same hostTag yields the same Cicerone instance from the
     * cache.
     */
    private val hostNavigator: Cicerone<Router>
        get() = containerCache.getOrCreate(hostTag)

    override fun onResume() {
        super.onResume()
        hostNavigator.getNavigatorHolder().setNavigator(navigatorHolder)
    }

    override val navigator: Router
        get() = hostNavigator.router

    override fun onPause() {
        // Detaches the navigator before super.onPause, so no transaction reaches a pausing
        // fragment manager.
        hostNavigator.getNavigatorHolder().removeNavigator()
        super.onPause()
    }
}

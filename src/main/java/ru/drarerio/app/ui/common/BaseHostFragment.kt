package ru.drarerio.app.ui.common

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.ui.base.ContainerCache
import navigation.FragmentNavigator
import navigation.Navigator
import navigation.NavigatorHolder
import org.koin.android.ext.android.inject
import routing.NavigationContainer
import routing.NavigationHandler
import ru.drarerio.app.R

abstract class BaseHostFragment(
    @LayoutRes contentLayoutId: Int = R.layout.common_fragment_host,
    @IdRes val containerId: Int = R.id.container
) : BaseFragment(contentLayoutId), NavigatorHolder {

    protected open val navigatorHolder: NavigationHandler by lazy {
        // Lazy because requireActivity and childFragmentManager are only usable once the fragment
        // is attached.
        FragmentNavigator(requireActivity(), containerId, childFragmentManager)
    }
    private val navigationProvider: ContainerCache by inject()

    abstract val hostTag: String

    /**
     * Looked up on every access. getOrCreate keeps one container per hostTag.
     */
    private val hostNavigator: NavigationContainer<Navigator>
        get() = navigationProvider.getOrCreate(tag = hostTag)

    override fun onResume() {
        super.onResume()
        // The shared container for hostTag holds this fragment's navigator only while it is
        // resumed. onPause removes it, so navigation commands reach only a resumed host.
        hostNavigator.navigatorHolder.setNavigator(navigatorHolder)
    }

    override val navigator: Navigator
        get() = hostNavigator.navigator

    override fun onPause() {
        hostNavigator.navigatorHolder.removeNavigator()
        super.onPause()
    }
}

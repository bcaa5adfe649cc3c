/*
 * Hosts one tab's nested screen stack, picked by a container name passed through the fragment
 * arguments, with its own Cicerone looked up from ContainerCache by that name. On a fresh view it
 * pushes the tab's root screen, and between onResume and onPause it attaches its navigator to the
 * tab's router. Showing the tab reports a screen view to analytics, once on the first visible
 * resume and again on each later show. Back, refresh and callback events are passed on to child
 * fragments.
 */
package ru.drarerio.app.ui.navigation

import android.os.Bundle
import android.view.View
import app.navigation.screens.Screens
import app.ui.base.BackPressHandler
import app.ui.base.ContainerCache
import app.ui.fragment.getGlobalRouter
import authorization.Callback
import app.ui.base.Refreshable
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseFragment

class TabContainerFragment : BaseFragment(R.layout.fragment_tab_container),
    BackPressHandler, Callback, Refreshable {
    companion object {
        /**
         * The only place the container name argument is set; a fragment made any other way fails
         * on the first containerName read.
         */
        fun create(containerName: String): TabContainerFragment {
            val fragment = TabContainerFragment()
            val bundle = Bundle()
            bundle.putString("tcf_extra_name", containerName)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val containerCache: ContainerCache by inject()
    private val containerName: String
        get() = requireArguments().getString("tcf_extra_name")!!

    private fun containerScreenName(): String {
        // Maps a container name to its analytics screen name, for example "my_profile" reports
        // "self_profile"; any unknown name throws.
        return when (val name = containerName) {
            "new" -> "new"
            "released" -> "released"
            "my_profile" -> "self_profile"
            "soon" -> "soon"
            "collections" -> "screen_collections"
            else -> throw IllegalArgumentException("Unexpected container name: $name")
        }
    }

    /**
     * Lazy because requireActivity is only valid once the fragment is attached; navigation runs on
     * the child fragment manager into R.id.container.
     */
    private val tabNavigator: AppNavigator by lazy {
        AppNavigator(requireActivity(), R.id.container, childFragmentManager)
    }
    private var hiddenState: Boolean? = null

    /** Whether initial screen has been sent to analytics */
    private var initialLoadDone = false

    /**
     * Looked up from the cache on every access rather than stored in the fragment.
     */
    private val tabController: Cicerone<Router>
        get() = containerCache.getOrCreate(containerName)

    private val tabRouter: Router
        get() = tabController.router

    override fun isStatusBarColorEnabled() = false

    private val navigator: Router
        get() = getGlobalRouter()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        hiddenState = hidden

        // Tabs are switched by show and hide, so each show reports the screen and sets
        // initialLoadDone so the next onResume does not report it again.
        if (!hidden) {
            analytics.openScreen(null, containerScreenName(), null)
            initialLoadDone = true
        }
    }

    override fun onResume() {
        super.onResume()

        tabController.getNavigatorHolder().setNavigator(tabNavigator)

        // Initial tab load
        if (!isHidden && !initialLoadDone) {
            analytics.openScreen(null, containerScreenName(), null)
            initialLoadDone = true
        }
    }

    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.container)

        // Back always counts as handled here: if the top child does not consume it, the
        // activity-level router exits.
        if (fragment == null || fragment !is BackPressHandler || !fragment.onBackPressed()) {
            navigator.exit()
        }

        return true
    }

    override fun onPause() {
        tabController.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both checks keep a restored or already-filled container from getting a second root
        // screen on recreation.
        if (savedInstanceState == null && childFragmentManager.findFragmentById(R.id.container) == null) {
            val screen = when (val name = containerName) {
                "new" ->                    Screens.newScreen()
                "released" ->               Screens.releasedHostScreen()
                "my_profile" ->             Screens.profileScreen()
                "soon" ->                   Screens.calendarScreen()
                "collections" ->            Screens.collectionsHostScreen()
                else -> throw IllegalArgumentException("Unexpected container name: $name")
            }

            tabRouter.navigateTo(screen)
        }
    }

    override fun refresh() {
        // Only the fragment on top of the container is refreshed.
        val fragment = childFragmentManager.findFragmentById(R.id.container)

        if (fragment != null && fragment is Refreshable) {
            fragment.refresh()
        }
    }

    override fun call() {
        // Unlike refresh, every child fragment that is a Callback gets the call, not just the one
        // on top.
        childFragmentManager.fragments.forEach {
            if (it is Callback) it.call()
        }
    }
}

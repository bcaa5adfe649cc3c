/*
 * Runs settings as its own navigation stack: a RouterHolder from Koin gives, under the "settings"
 * tag, a provider whose b() supplies the router and whose a() supplies the helper. The helper
 * receives the customized NavHostDelegate in onAttachNavHost and has b() called in onPause. On a
 * fresh start the settings screen goes to the router's h(), and back presses reach the current
 * fragment before the router.
 */
package ru.drarerio.app.ui.navigation.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import f.b.a.a.d
import f.b.a.a.e_2
import f.b.a.a.i_2
import f.b.a.a.l
import org.koin.android.ext.android.getKoin
import ru.drarerio.app.R
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.ui.common.BackInterceptFragment
import ru.drarerio.app.ui.common.PurchasableActivity
import ru.drarerio.app.ui.common.RouterHolder
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.utils.ActivityUtils
import ru.drarerio.app.utils.navigation.NavigationState

class SettingsActivity : PurchasableActivity(), RouterProvider {

    override fun getRouter(): l {
        return getNavigatorProvider().b()
    }

    private fun getNavigatorProvider(): d<l> {
        return getRouterHolder().getNavigatorProvider(getNavTag())
    }

    /**
     * Resolved from Koin on first access, and the synchronized lazy makes concurrent first calls
     * share one instance.
     */
    private val routerLazy: RouterHolder by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<RouterHolder>() }

    private fun getRouterHolder(): RouterHolder = routerLazy

    private fun getNavTag(): String {
        return "settings"
    }

    private val navHostLazy: NavHostDelegate by lazy {
        object : NavHostDelegate(this@SettingsActivity, R.id.common_nav_host) {

            // The settings stack is empty: go back to the main screen
            override fun onNoScreens() {
                // NavigationState is updated before the main screen goes to the router's e().
                NavigationState.returnFromSettings()
                getRouter().e(ScreenFactory.mainScreen())
            }

            override fun onCommand(command: e_2) {
                // Runs before the base delegate handles each command, so whatever it prepares is
                // in place when the command executes.
                ActivityUtils.prepareNavigation(this@SettingsActivity)
                super.onCommand(command)
            }

            override fun onFragmentTransaction(
                fragmentTransaction: FragmentTransaction,
                currentFragment: Fragment?,
                nextFragment: Fragment?
            ) {

                // Animations are set only when a fragment is already shown, so the first screen
                // appears without a slide; the arguments are enter, exit, pop enter and pop exit
                // in that order.
                if (currentFragment != null) {
                    fragmentTransaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                    )
                }

                super.onFragmentTransaction(fragmentTransaction, currentFragment, nextFragment)
            }
        }
    }

    private fun getNavHostDelegate(): NavHostDelegate = navHostLazy

    private fun getNavigatorHelper(): i_2 = getNavigatorProvider().a()

    override fun onAttachNavHost() {
        super.onAttachNavHost()
        getNavigatorHelper().a(getNavHostDelegate())
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.common_nav_host)
        // The router's c() is called unless the container holds a BackInterceptFragment whose
        // interceptBack() returns true, and a null or other fragment never stops it.
        if (currentFragment == null || currentFragment !is BackInterceptFragment ||
            !currentFragment.interceptBack()
        ) {

            getRouter().c()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_host)

        // After recreation the restored stack is kept, so the settings screen is not added a
        // second time.
        if (savedInstanceState == null) {
            getRouter().h(ScreenFactory.settingsScreen(tracker))
        }
    }

    override fun onPause() {
        // The helper's b() is called before super.onPause() runs.
        getNavigatorHelper().b()
        super.onPause()
    }
}

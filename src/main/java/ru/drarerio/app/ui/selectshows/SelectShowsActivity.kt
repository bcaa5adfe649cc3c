/*
 * Hosts a show-selection flow whose screens are driven by the injected router, starting from
 * selectShowsFirst on a fresh launch. The fragment navigator is passed to interactor.a when the
 * navigation listener is registered, and interactor.b runs on pause. A watching flag, set through
 * setWatching, decides whether completeSelection opens another selectShows screen or ends the
 * task.
 */
package ru.drarerio.app.ui.selectshows

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import f.b.a.a.i
import f.b.a.a.l
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.profile.ApiCyneZaStatuses
import ru.drarerio.app.navigation.Screens
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.ui.common.BackInterceptFragment
import ru.drarerio.app.ui.common.BaseActivity
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.utils.preferences.AppPreferences

class SelectShowsActivity : BaseActivity(), RouterProvider {
    override val router: l by inject()
    private val interactor: i by inject()
    private val preferences: AppPreferences by inject()

    private var watching: Boolean = false

    private val fragmentNavigator: NavHostDelegate = object: NavHostDelegate(this, R.id.common_nav_host) {
        override fun applyTransaction(fragmentTransaction: FragmentTransaction, currentFragment: Fragment?, nextFragment: Fragment?) {
            // Animations are set only when a fragment is already shown, so the first screen
            // appears without a slide.
            if (currentFragment != null) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
                )
            }
            super.applyTransaction(fragmentTransaction, currentFragment, nextFragment)
        }
    }

    override fun registerNavigationListener() {
        super.registerNavigationListener()
        interactor.a(fragmentNavigator)
    }

    fun completeSelection() {
        // With watching false, the stored selection is cleared from preferences and the activity's
        // whole task is removed.
        if (watching) {
            router.e(
                Screens.ScreenFactory.selectShows("select_show", ApiCyneZaStatuses.WATCHING, null, null)
            )
        } else {
            preferences.clearSelection()
            finishAndRemoveTask()
        }
    }

    fun setWatching(watching: Boolean) {
        this.watching = watching
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.common_nav_host)
        // A current BackInterceptFragment whose interceptBack returns true consumes the press;
        // otherwise temporary preferences are cleared before the router gets the back event.
        if (fragment != null && fragment is BackInterceptFragment &&
            fragment.interceptBack()) {
            return
        }
        preferences.clearTemporary()
        router.c()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        // Only on first creation; after recreation the restored fragments stay, so the start
        // screen is not added twice.
        if (savedInstanceState == null) {
            val openFrom = (intent.getStringExtra("arg_open_from") ?: "unknown")
            router.h(Screens.ScreenFactory.selectShowsFirst(preferences, openFrom))
        }
    }

    override fun onPause() {
        interactor.b()
        super.onPause()
    }
}

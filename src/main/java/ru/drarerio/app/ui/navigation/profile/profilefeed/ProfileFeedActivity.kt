/*
 * Hosts the profile feed flow: HostActivity asks createStartScreen for the first screen, which
 * ScreenFactory builds from the placement and login extras, and navigation goes through a
 * NavHostDelegate on common_nav_host.
 */
package ru.drarerio.app.ui.navigation.profile.profilefeed

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.ui.common.HostActivity

class ProfileFeedActivity : HostActivity() {

    private val navHost = NavHostDelegate(this, R.id.common_nav_host)

    override fun createStartScreen(intent: Intent): m {
        // A missing open_from extra falls back to "unknown", and a missing login stays null.
        val placement = intent.getStringExtra("arg_open_from") ?: "unknown"
        val login = intent.getStringExtra("arg_user_login")

        return ScreenFactory.profileFeedScreen(appSettings, placement, login)
    }

    override fun getNavConfig(): NavHostDelegate {
        return navHost
    }
}

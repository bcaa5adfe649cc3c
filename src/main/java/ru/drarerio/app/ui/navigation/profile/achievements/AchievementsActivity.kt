/*
 * Hosts the achievements screen in common_nav_host, building its start screen from appSettings and
 * the open-from and user-login intent extras.
 */
package ru.drarerio.app.ui.navigation.profile.achievements

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.AppNavigator
import ru.drarerio.app.navigation.screens.Screens
import ru.drarerio.app.ui.common.HostActivity

class AchievementsActivity : HostActivity() {
    override val navHostDelegate = AppNavigator(this, R.id.common_nav_host)

    override fun createStartScreen(intent: Intent): m {
        // A missing extra reads as null and is passed on unchanged; no default is applied here.
        val openFrom = intent.getStringExtra("arg_open_from")
        val userLogin = intent.getStringExtra("arg_user_login")
        return Screens.achievementsScreen(appSettings, openFrom, userLogin)
    }
}

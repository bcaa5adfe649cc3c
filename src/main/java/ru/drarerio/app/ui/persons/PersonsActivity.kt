/*
 * Builds the persons start screen for one show from intent extras and appSettings; a missing open
 * source becomes "unknown" and a missing show id falls back to -1.
 */
package ru.drarerio.app.ui.persons

import android.content.Intent
import f.b.a.a.m
import f.b.a.a.n.c
import ru.drarerio.app.R
import ru.drarerio.app.navigation.Screens
import ru.drarerio.app.ui.common.HostActivity

class PersonsActivity : HostActivity() {

    override val navigator = c(this, R.id.common_nav_host)

    override fun createStartScreen(intent: Intent): m {
        val openFrom = (intent.getStringExtra("arg_open_from") ?: "unknown")
        val showId = intent.getIntExtra("arg_show_id", -1)
        return Screens.ScreenFactory.persons(appSettings, openFrom, showId)
    }
}

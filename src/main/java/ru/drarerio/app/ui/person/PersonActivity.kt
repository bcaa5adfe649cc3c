/*
 * Builds the person start screen from intent extras and appSettings; a missing open source becomes
 * "unknown" and a missing id -1.
 */
package ru.drarerio.app.ui.person

import android.content.Intent
import f.b.a.a.m
import f.b.a.a.n.c
import ru.drarerio.app.R
import ru.drarerio.app.navigation.Screens
import ru.drarerio.app.ui.common.HostActivity

class PersonActivity : HostActivity() {
    override val navigator = c(this, R.id.common_nav_host)

    override fun createStartScreen(intent: Intent): m {
        val openFrom = (intent.getStringExtra("arg_open_from") ?: "unknown")
        val id = intent.getIntExtra("arg_person_id", -1)
        // A missing arg_person_name throws NullPointerException here, so callers must always
        // supply it.
        val name = intent.getStringExtra("arg_person_name")!!
        return Screens.ScreenFactory.person(appSettings, openFrom, id, name)
    }
}

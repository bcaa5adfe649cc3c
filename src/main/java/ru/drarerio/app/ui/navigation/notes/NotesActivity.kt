package ru.drarerio.app.ui.navigation.notes

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.NavHostDelegate
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.ui.common.HostActivity

/**
 * Экран заметок
 */
class NotesActivity : HostActivity() {

    /**
     * Uses the same common_nav_host container id as NewsArticleActivity.
     */
    private val navHost = NavHostDelegate(this, R.id.common_nav_host)

    override fun provideNavHost(): NavHostDelegate {
        return navHost
    }

    override fun createStartScreen(intent: Intent): m {
        // A missing origin extra is passed on as "unknown".
        val openFrom = intent.getStringExtra("arg_open_from") ?: "unknown"
        return ScreenFactory.notes(appSettings, openFrom)
    }
}

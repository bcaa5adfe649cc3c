/*
 * Hosts the notes screen. A Cicerone AppNavigator bound to the common_nav_host container is
 * returned as the navigator, and the start screen comes from Screens.notesScreen with the injected
 * analytics and the launch source.
 */
package ru.drarerio.app.ui.navigation.notes

import android.content.Intent
import app.analytics.DrareRioAnalytics
import app.navigation.screens.Screens
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.HostActivity

/**
 * Экран заметок
 */
class NotesActivity : HostActivity() {

    private val analytics: DrareRioAnalytics by inject()

    private val navHost = AppNavigator(this, R.id.common_nav_host)

    override fun getRouter(): Navigator {
        return navHost
    }

    override fun createStartScreen(intent: Intent): Screen {
        // The launch source comes from the arg_open_from extra and is "unknown" when the intent
        // does not carry it.
        val openFrom = intent.getStringExtra("arg_open_from") ?: "unknown"
        return Screens.notesScreen(analytics, openFrom)
    }
}

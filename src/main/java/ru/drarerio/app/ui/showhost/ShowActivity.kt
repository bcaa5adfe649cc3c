/*
 * Hosts the show and episode screens in one navigation container and picks which to open first
 * from the launching intent's extras. The window is set to draw behind the system bars.
 * Authorization changes are sent on to the top-level fragments. After any back-stack change, the
 * screen now in the container is refreshed if it implements Refreshable.
 */
package ru.drarerio.app.ui.showhost

import android.content.Intent
import android.os.Bundle
import android.view.View
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.NavHostDelegate
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.ui.common.PurchasableHostActivity
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.navigation.authorization.AuthorizationListener
import ru.drarerio.app.ui.showhost.show.Refreshable
import ru.drarerio.app.ui.showhost.show.ShowAdaptiveColors

class ShowActivity : PurchasableHostActivity(), AuthorizationListener, RouterProvider {
    private fun setLayoutFlags() {
        // These flags let the content lay out under the status bar and keep that layout stable
        // when system bars show or hide.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    override fun onAuthorizationChanged() {
        // Only fragments directly in supportFragmentManager are notified; nested child fragments
        // must be forwarded by their parents.
        supportFragmentManager.fragments.filterIsInstance<AuthorizationListener>()
            .forEach { it.onAuthorizationChanged() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setLayoutFlags()
        super.onCreate(savedInstanceState)

        supportFragmentManager.addOnBackStackChangedListener {
            // It uses the same container id that navHostDelegate manages, so the screen that
            // became visible after a pop or push is the one refreshed.
            supportFragmentManager.findFragmentById(R.id.common_nav_host)?.let {
                if (it is Refreshable) {
                    it.refresh()
                }
            }
        }
    }

    override fun getStartRoute(intent: Intent): m {
        val openFrom = intent.getStringExtra("arg_open_from") ?: "unknown"
        val showId = intent.getIntExtra("arg_show_id", -1)
        val episodeId = intent.getIntExtra("arg_episode_id", -1)
        val isNeedOpenShow = intent.getBooleanExtra("arg_need_open_show", true)
        val adaptiveColors = intent.getParcelableExtra<ShowAdaptiveColors>(
            "arg_show_adaptive_colors",
        )
        val commentId = intent.getIntExtra("argCommentId", 0)

        // For example, showId 5 with the default need-open-show true opens the show screen. The
        // same id with that flag false opens the episode screen with episodeId, or -1 if that
        // extra is missing.
        return if (showId != -1 && isNeedOpenShow) {
            ScreenFactory.showScreen(tracker, openFrom, showId, adaptiveColors)
        } else {
            ScreenFactory.episodeScreen(tracker, openFrom, episodeId, commentId)
        }
    }

    /**
     * It is created when the activity is constructed and returned as-is on every
     * getNavigationConfig call.
     */
    private val navHostDelegate = NavHostDelegate(this, R.id.common_nav_host)

    override fun getNavigationConfig(): NavHostDelegate {
        return navHostDelegate
    }
}

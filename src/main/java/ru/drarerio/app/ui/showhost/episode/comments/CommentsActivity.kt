/*
 * Hosts the comments screen inside common_nav_host through a Cicerone AppNavigator. getStartRoute
 * turns the launching Intent's extras into the first screen. Missing extras fall back to "unknown"
 * for the source, EPISODE for the type, 0 for both ids and false for the soon flag.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import android.content.Intent
import app.analytics.DrareRioAnalytics
import app.model.ContentType
import app.navigation.screens.Screens
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.PurchasableHostActivity

class CommentsActivity : PurchasableHostActivity() {

    private val analytics: DrareRioAnalytics by inject()

    /**
     * Created once with the activity and returned on every getNavigationConfig call, so the same
     * navigator is reused.
     */
    private val navHostConfig = AppNavigator(this, R.id.common_nav_host)

    override fun getStartRoute(intent: Intent): Screen {
        // The extra keys use mixed spellings, and callers must match them exactly or the defaults
        // apply.
        val from = intent.getStringExtra("arg_open_from") ?: "unknown"
        val commentType = intent.getStringExtra("ARG_COMMENT_TYPE") ?: ContentType.EPISODE.name
        // A missing extra falls back to EPISODE, but a name that is not in ContentType makes
        // valueOf throw IllegalArgumentException.
        val type = ContentType.valueOf(commentType)

        // A missing id reaches commentsScreen unchanged as 0.
        val contentId = intent.getIntExtra("ARG_CONTENT_ID", 0)
        val commentId = intent.getIntExtra("argCommentId", 0)
        val isSoonEpisode = intent.getBooleanExtra("ARG_IS_SOON_EPISODE", false)

        return Screens.commentsScreen(
            analytics = analytics,
            from = from,
            type = type,
            contentId = contentId,
            contentAlias = null,
            commentId = commentId,
            isSoonEpisode = isSoonEpisode
        )
    }

    override fun getNavigationConfig(): Navigator = navHostConfig
}

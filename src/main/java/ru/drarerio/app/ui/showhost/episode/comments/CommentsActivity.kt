package ru.drarerio.app.ui.showhost.episode.comments

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.NavHostDelegate
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.ui.common.PurchasableHostActivity

class CommentsActivity : PurchasableHostActivity() {

    private val navHostConfig = NavHostDelegate(this, R.id.common_nav_host)

    override fun getStartRoute(intent: Intent): m {
        // A missing source is reported as "unknown".
        val from = intent.getStringExtra("arg_open_from") ?: "unknown"
        val commentType = intent.getStringExtra("ARG_COMMENT_TYPE") ?: CommentType.EPISODE.name
        // A missing extra falls back to EPISODE, but a name that is not in CommentType makes
        // valueOf throw IllegalArgumentException.
        val type = CommentType.valueOf(commentType)

        // Missing ids default to 0.
        val contentId = intent.getIntExtra("ARG_CONTENT_ID", 0)
        val commentId = intent.getIntExtra("argCommentId", 0)
        val isSoonEpisode = intent.getBooleanExtra("ARG_IS_SOON_EPISODE", false)

        return ScreenFactory.commentsScreen(
            screens = screens,
            from = from,
            commentType = type,
            contentId = contentId,
            commentId = commentId,
            isSoonEpisode = isSoonEpisode
        )
    }

    override fun getNavigationConfig() = navHostConfig
}

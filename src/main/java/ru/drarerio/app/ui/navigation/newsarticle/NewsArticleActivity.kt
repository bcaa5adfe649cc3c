/*
 * Hosts a single news article. The activity gives HostActivity a NavHostDelegate bound to the
 * common_nav_host container and builds the start screen from the extras of the launching intent.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.NavHostDelegate
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.ui.common.HostActivity

/**
 * Активити с новостью
 */
class NewsArticleActivity : HostActivity() {

    private val navHost = NavHostDelegate(this, R.id.common_nav_host)

    override fun provideNavHost(): NavHostDelegate {
        return navHost
    }

    override fun createStartScreen(intent: Intent): m {
        // If an extra is missing, a default is used: "unknown" for the source and 0 for the
        // article and comment ids. Senders must use the exact key "argCommentId", which differs in
        // style from the other keys.
        val openFrom = intent.getStringExtra("arg_open_from") ?: "unknown"
        val articleId = intent.getIntExtra("arg_news_id", 0)
        val commentId = intent.getIntExtra("argCommentId", 0)
        return ScreenFactory.newsArticle(
            appSettings = appSettings,
            openFrom = openFrom,
            articleId = articleId,
            commentId = commentId
        )
    }
}

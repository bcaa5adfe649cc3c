/*
 * Shows the image detail screen. The activity binds its navigation host to the shared nav host
 * container and builds the start screen from the launching intent's extras and the app settings.
 */
package ru.drarerio.app.ui.imagedetails

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.NavHostDelegate
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.ui.common.HostActivity

class ImageDetailActivity: HostActivity() {

    override val navHostDelegate: NavHostDelegate = NavHostDelegate(this, R.id.common_nav_host)

    /**
     * Only the analytics source gets a default, "unknown", when its extra is absent. The image and
     * comment extras are passed on as null when they are missing.
     */
    override fun createStartScreen(intent: Intent): m = ScreenFactory.imageDetailScreen(
        appSettings = appSettings,
        sourceAnalyticsCode = intent.getStringExtra("arg_open_from") ?: "unknown",
        imageUrl = intent.getStringExtra("arg_image_url"),
        commentText = intent.getStringExtra("arg_comment_text"),
        commentUrl = intent.getStringExtra("arg_comment_url"),
    )

}

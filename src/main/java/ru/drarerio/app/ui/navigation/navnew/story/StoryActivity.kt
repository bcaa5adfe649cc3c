/*
 * Launches the story screen as this activity's start screen. It reads the source and first story
 * id from the intent and passes them with appSettings to Screens.story, hosted in common_nav_host.
 */
package ru.drarerio.app.ui.navigation.navnew.story

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.NavHostDelegate
import ru.drarerio.app.navigation.screens.Screens
import ru.drarerio.app.ui.common.HostActivity

class StoryActivity : HostActivity() {

    private val navHostDelegate =
        NavHostDelegate(this@StoryActivity, R.id.common_nav_host)

    override val navHost: NavHostDelegate
        get() = navHostDelegate

    override fun createStartScreen(intent: Intent): m {
        val openFrom =
            intent.getStringExtra("arg_open_from") ?: "unknown"

        // -1 is used when the launching intent has no story id.
        val storyId = intent.getIntExtra("arg_story_id", -1)

        return Screens.story(
            appSettings = appSettings,
            openFrom = openFrom,
            firstStoryId = storyId
        )
    }
}

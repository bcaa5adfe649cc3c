/*
 * Hosts the profile all-comments screen in common_nav_host, building its start screen from
 * appSettings and three intent extras: where it was opened from, the user login and the comments
 * type.
 */
package ru.drarerio.app.ui.navigation.profile.allcomments

import android.content.Intent
import f.b.a.a.m
import ru.drarerio.app.R
import ru.drarerio.app.navigation.host.AppNavigator
import ru.drarerio.app.navigation.screens.Screens
import ru.drarerio.app.ui.common.HostActivity

class ProfileAllCommentsActivity : HostActivity() {
    override val navHostDelegate = AppNavigator(this, R.id.common_nav_host)

    override fun createStartScreen(intent: Intent): m {
        val openFrom = intent.getStringExtra("arg_open_from")
        val userLogin = intent.getStringExtra("arg_user_login")
        // Any of these extras may be null when absent; no default comments type is substituted
        // before the screen is built.
        val commentsType = intent.getStringExtra("arg_user_comments_type")
        return Screens.profileAllCommentsScreen(appSettings, openFrom, userLogin, commentsType)
    }
}

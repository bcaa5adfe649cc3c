/*
 * Hosts another user's profile: getStartRoute builds the first screen from intent extras,
 * navigation runs through a NavHostDelegate on common_nav_host, and onCreate compares the login
 * extra with the current user's login to flag the profile as the user's own in ProfileStorage.
 * AnalyticsTracker and ProfileStorage come from Koin lazily on first use.
 */
package ru.drarerio.app.ui.otherprofile

import android.content.Intent
import android.os.Bundle
import f.b.a.a.m
import org.koin.android.ext.android.getKoin
import ru.drarerio.app.R
import ru.drarerio.app.data.storage.ProfileStorage
import ru.drarerio.app.analytics.AnalyticsTracker
import ru.drarerio.app.navigation.screens.ScreenFactory
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.ui.common.PurchasableHostActivity

class OtherProfileActivity : PurchasableHostActivity() {

    private val navHost = NavHostDelegate(this, R.id.common_nav_host)

    private val currentUserLazy: AnalyticsTracker by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AnalyticsTracker>() }

    private fun getBillingConfig(): AnalyticsTracker = currentUserLazy

    private val profileStorageLazy: ProfileStorage by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ProfileStorage>() }

    private fun getProfileStorage(): ProfileStorage = profileStorageLazy

    override fun getStartRoute(intent: Intent): m {
        val placement = intent.getStringExtra("arg_open_from")
        val login = intent.getStringExtra("arg_user_login")
        val avatar = intent.getStringExtra("arg_user_avatar")
        val gender = intent.getStringExtra("arg_user_gender")
        // A missing is_pro extra counts as false, and the string extras stay null when absent.
        val isPro = intent.getBooleanExtra("arg_user_is_pro", false)

        return ScreenFactory.otherProfileScreen(tracker, placement, login, avatar, gender, isPro)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val login = intent.getStringExtra("arg_user_login")
        // A null login counts as the current user, so opening without a login extra sets the
        // own-profile flag to true; a differing login leaves setOwnProfile uncalled here.
        if (login == null || login == getBillingConfig().getCurrentUserLogin()) {
            getProfileStorage().setOwnProfile(true)
        }
    }

    override fun getNavConfig(): NavHostDelegate = navHost
}

package app.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import app.analytics.AppAnalytics
import app.navigation.screens.Screens
import x3.m_2

fun Activity.openInnerLink(
    router: m_2,
    link: String?,
    analytics: AppAnalytics,
    fromDeepLink: Boolean,
    withNavigation: Boolean,
    from: String
) {
    try {
        if (fromDeepLink) analytics.trackDeepLinkOpened("inner_link")
        val appLinkAction =
            if (link.isNullOrBlank().not()) Screens.openHtmlLinkAction(analytics, link!!) else null

        when {
            appLinkAction != null && withNavigation -> router.f(
                Screens.bottomNavigationScreen(),
                appLinkAction
            )

            appLinkAction != null && !withNavigation -> router.d(appLinkAction)

            appLinkAction == null && withNavigation -> router.g(Screens.bottomNavigationScreen())
        }
    } catch (e: ActivityNotFoundException) {
        showShortToast(R.string.no_activities_for_action, true)
    }
}

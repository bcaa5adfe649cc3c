/*
 * Shows a link inside the app by wrapping it in Screens.openHtmlLinkAction. The action becomes the
 * second screen of a fresh stack rooted at bottom navigation, or is pushed on the current stack.
 * Link-type analytics are logged only for deep links, and ActivityNotFoundException becomes a
 * short toast.
 */
package app.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import app.analytics.DrareRioAnalytics
import app.navigation.screens.Screens
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R

fun Activity.openInnerLink(
    router: Router,
    link: String?,
    analytics: DrareRioAnalytics,
    fromDeepLink: Boolean,
    withNavigation: Boolean,
    from: String
) {
    try {
        if (fromDeepLink) analytics.logLinkType("inner_link")
        val appLinkAction =
            if (link.isNullOrBlank().not()) Screens.openHtmlLinkAction(analytics, link!!) else null

        when {
            appLinkAction != null && withNavigation -> router.newRootChain(
                Screens.bottomNavigationScreen(),
                appLinkAction
            )

            appLinkAction != null && !withNavigation -> router.navigateTo(appLinkAction)

            // A blank link without navigation matches no branch and does nothing.
            appLinkAction == null && withNavigation -> router.newRootScreen(Screens.bottomNavigationScreen())
        }
    } catch (e: ActivityNotFoundException) {
        showShortToast(R.string.no_activities_for_action, true)
    }
}

package app.navigation.screens

import app.analytics.AppAnalytics
import app.content.ImageLoader
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import x3.n_2

object ShareHelper {

    /**
     * Opens one show screen. With adaptive colors on and a loader present, action runs inside the
     * loader's callback once colors arrive, not before this method returns.
     */
    fun dispatchOpenShow(
        analytics: AppAnalytics,
        enableAdaptiveColors: Boolean,
        showId: Int,
        imageLoader: ImageLoader?,
        showImageHash: String?,
        openedFromScreen: String,
        isRandomChoiceEnabled: Boolean = false,
        action: (n_2) -> Unit
    ) {
        // Both conditions are required; otherwise the screen opens at once with no color scheme.
        if (enableAdaptiveColors && imageLoader != null) {
            imageLoader.loadAdaptiveColors(showImageHash) { colors ->
                launchWithColors(
                    analytics = analytics,
                    showId = showId,
                    openedFromScreen = openedFromScreen,
                    isRandomChoiceEnabled = isRandomChoiceEnabled,
                    action = action,
                    colors = colors
                )
            }
        } else {
            action(
                Screens.tvShowScreen(
                    analytics = analytics,
                    openedFromScreen = openedFromScreen,
                    itemId = showId,
                    scheme = null,
                    isRandomChoiceEnabled = isRandomChoiceEnabled
                )
            )
        }
    }

    /**
     * Like dispatchOpenShow, but action receives an array of screens, prefixed with the bottom
     * navigation screen when withNavigation is true.
     */
    fun dispatchOpenShowWithNavigation(
        analytics: AppAnalytics,
        enableAdaptiveColors: Boolean,
        showId: Int,
        imageLoader: ImageLoader?,
        showImageHash: String?,
        from: String,
        withNavigation: Boolean,
        action: (Array<n_2>) -> Unit
    ) {
        if (enableAdaptiveColors && imageLoader != null) {
            imageLoader.loadAdaptiveColors(showImageHash) { colors ->
                launchMultiWithColors(
                    analytics = analytics,
                    showId = showId,
                    from = from,
                    action = action,
                    withNavigation = withNavigation,
                    colors = colors
                )
            }
        } else {
            val showScreen = Screens.showScreen(
                analytics = analytics,
                from = from,
                showId = showId,
                colors = null
            )
            // Array order is bottom navigation first, then the show, e.g. [bottomNavigation, show]
            // for withNavigation = true, [show] otherwise.
            action(
                if (withNavigation) {
                    arrayOf(Screens.bottomNavigationScreen(), showScreen)
                } else {
                    arrayOf(showScreen)
                }
            )
        }
    }

    /**
     * Builds an email screen to the fixed support address with the given subject and body.
     */
    fun createSupportEmail(subject: String, body: String): n_2 {
        return Screens.emailScreen("info@mail.example", subject, body)
    }

    /**
     * Builds the same tvShowScreen as the uncolored branch, differing only in scheme, so both
     * paths must take the same arguments.
     */
    private fun launchWithColors(
        analytics: AppAnalytics,
        showId: Int,
        openedFromScreen: String,
        isRandomChoiceEnabled: Boolean,
        action: (n_2) -> Unit,
        colors: AdaptiveColors
    ) {
        action(
            Screens.tvShowScreen(
                analytics = analytics,
                openedFromScreen = openedFromScreen,
                itemId = showId,
                scheme = colors,
                isRandomChoiceEnabled = isRandomChoiceEnabled
            )
        )
    }

    /**
     * Mirrors the uncolored branch of dispatchOpenShowWithNavigation; keep both array layouts in
     * step.
     */
    private fun launchMultiWithColors(
        analytics: AppAnalytics,
        showId: Int,
        from: String,
        action: (Array<n_2>) -> Unit,
        withNavigation: Boolean,
        colors: AdaptiveColors
    ) {
        val showScreen = Screens.showScreen(
            analytics = analytics,
            from = from,
            showId = showId,
            colors = colors
        )
        action(
            if (withNavigation) {
                arrayOf(Screens.bottomNavigationScreen(), showScreen)
            } else {
                arrayOf(showScreen)
            }
        )
    }
}

/*
 * Builds Cicerone Screen values for opening a TV show and hands them to a caller-supplied action
 * rather than navigating itself. When adaptive colors are enabled and an ImageLoader is given, the
 * screen is built inside the loadAdaptiveColors callback with the loaded colors. Otherwise it is
 * built at once with null colors. The array variant can put the bottom navigation screen first,
 * before the show screen.
 */
package app.navigation.screens

import app.analytics.DrareRioAnalytics
import app.content.ImageLoader
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import com.github.terrakok.cicerone.Screen

object ShareHelper {

    /**
     * When the colors path is taken, action runs from the loader callback, so it may run after
     * this method returns.
     */
    fun dispatchOpenShow(
        analytics: DrareRioAnalytics,
        enableAdaptiveColors: Boolean,
        showId: Int,
        imageLoader: ImageLoader?,
        showImageHash: String?,
        openedFromScreen: String,
        isRandomChoiceEnabled: Boolean = false,
        action: (Screen) -> Unit
    ) {
        // Both conditions are needed: if imageLoader is null, colors are skipped even when
        // enabled. A null showImageHash is passed on as it is.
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
            // Fallback path: the show screen gets null colors and opens without adaptive colors.
            action(
                Screens.tvShowScreen(
                    analytics = analytics,
                    from = openedFromScreen,
                    showId = showId,
                    showAdaptiveColors = null,
                    isRandomChoiceEnabled = isRandomChoiceEnabled
                )
            )
        }
    }

    /**
     * Makes the same choice as dispatchOpenShow, but action receives an array of screens.
     * isRandomChoiceEnabled is not passed here, so tvShowScreen's own default applies.
     */
    fun dispatchOpenShowWithNavigation(
        analytics: DrareRioAnalytics,
        enableAdaptiveColors: Boolean,
        showId: Int,
        imageLoader: ImageLoader?,
        showImageHash: String?,
        from: String,
        withNavigation: Boolean,
        action: (Array<Screen>) -> Unit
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
            val showScreen = Screens.tvShowScreen(
                analytics = analytics,
                from = from,
                showId = showId,
                showAdaptiveColors = null
            )
            // If withNavigation is true the array holds two screens, bottom navigation then the
            // show; otherwise it holds the show screen alone.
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
     * Builds an email screen for a fixed support address, using the caller's subject and body.
     */
    fun createSupportEmail(subject: String, body: String): Screen {
        return Screens.sendEmailAction("info@mail.example", subject, body)
    }

    /**
     * Callback target for dispatchOpenShow. A null colors value reaches tvShowScreen unchanged.
     */
    private fun launchWithColors(
        analytics: DrareRioAnalytics,
        showId: Int,
        openedFromScreen: String,
        isRandomChoiceEnabled: Boolean,
        action: (Screen) -> Unit,
        colors: AdaptiveColors?
    ) {
        action(
            Screens.tvShowScreen(
                analytics = analytics,
                from = openedFromScreen,
                showId = showId,
                showAdaptiveColors = colors,
                isRandomChoiceEnabled = isRandomChoiceEnabled
            )
        )
    }

    /**
     * Repeats the else branch of dispatchOpenShowWithNavigation, but with the loaded colors, so
     * the two must keep the same screen order when either is changed.
     */
    private fun launchMultiWithColors(
        analytics: DrareRioAnalytics,
        showId: Int,
        from: String,
        action: (Array<Screen>) -> Unit,
        withNavigation: Boolean,
        colors: AdaptiveColors?
    ) {
        val showScreen = Screens.tvShowScreen(
            analytics = analytics,
            from = from,
            showId = showId,
            showAdaptiveColors = colors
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

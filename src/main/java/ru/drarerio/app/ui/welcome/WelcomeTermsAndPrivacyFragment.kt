/*
 * Shows the terms and privacy text with tappable links and sends the user onward once they accept.
 * Link taps open through the router. Accepting first checks notification permission. Only when
 * permission is granted does it clear the first-run flag and pick the next screen from the remote
 * config story flag. Without permission the user goes to the notifications screen and first run
 * stays set.
 */
package ru.drarerio.app.ui.welcome

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import app.env.RemoteConfigRepository
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.hasNotificationPermission
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentTermsAndPrivacyBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.utils.extensions.setHtmlText

class WelcomeTermsAndPrivacyFragment : BaseFragment(R.layout.fragment_terms_and_privacy) {

    private val remoteConfigRepository: RemoteConfigRepository by inject()

    private val binding: FragmentTermsAndPrivacyBinding by viewBinding(FragmentTermsAndPrivacyBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The string resource is rendered as HTML, and the callback's argument is forwarded as the
        // URL to open.
        binding.subtitleText.setHtmlText(getString(R.string.terms_and_privacy_text), true) {
            onLinkClicked(it)
        }
        binding.button.setOnClickListener { onAcceptClicked() }
        setupScrollBehavior()
    }

    private fun setupScrollBehavior() {
        binding.root.applyVerticalPadding()
    }

    private fun prepareAccept() {
    }

    private fun onLinkClicked(url: String) {
        router.navigateTo(Screens.openHtmlLinkAction(analytics, url))
    }

    private fun onAcceptClicked() {
        prepareAccept()

        if (hasNotificationPermission()) {
            // The flag is cleared before navigating, and only on this branch, so the notifications
            // branch leaves first run set.
            preferences.setFirstRun(false)
            // With story enabled the user goes to the authorization host with openSignUp false and
            // fromWelcomeScreen true; otherwise straight to bottom navigation.
            if (remoteConfigRepository.isStoryEnabled()) {
                router.navigateTo(
                    Screens.authorizationHostScreen(
                        analytics = analytics,
                        from = "welcome_terms_and_privacy",
                        openSignUp = false,
                        fromWelcomeScreen = true,
                    )
                )
            } else {
                router.navigateTo(Screens.bottomNavigationScreen())
            }
        } else {
            // The notifications screen is opened with this screen named as its source.
            router.navigateTo(
                Screens.notificationsScreen(
                    analytics, "welcome_terms_and_privacy"
                )
            )
        }
    }

    override fun isStatusBarStyleEnabled(): Boolean = true
}

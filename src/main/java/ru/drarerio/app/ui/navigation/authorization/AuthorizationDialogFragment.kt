/*
 * Hosts the authorization flow as a container of child screens. It reads launch flags from its
 * arguments and styles the card either as a full-bleed welcome page or as a floating rounded
 * panel. It then picks the first child screen from the view model's previous-account result. A
 * successful authorization closes child dialogs, notifies the listeners registered in onAttach,
 * and routes the outer router to the language, show-selection, pro-purchase or main screen, or
 * exits. Back presses go first to the topmost child that handles them.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import authorization.AuthorizationViewModel
import authorization.OnAuthorizationListener
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.env.RemoteConfigRepository
import app.content.ImageLoader
import app.navigation.screens.Screens
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.dpToPxFloat
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.observeLiveData
import app.ui.model.AuthorizationState
import app.ui.model.LoginPreviouslyAccount
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogFragmentAuthHostBinding
import ru.drarerio.app.ui.common.BaseHostFragment
import app.model.ShowsStatusTab
import state.Event

class AuthorizationDialogFragment : BaseHostFragment(
    R.layout.dialog_fragment_auth_host, R.id.authorizationContainer
), BackPressHandler {

    /**
     * Runtime class name, exposed as hostTag.
     */
    private val className = this::class.java.name
    private val binding by viewBinding(DialogFragmentAuthHostBinding::bind)

    /**
     * Set from arguments in onCreate and false otherwise; it drives layout, theme, the close
     * button and the final route after success.
     */
    private var fromWelcome = false
    /**
     * Used only when no previous account exists, to choose sign-up over login.
     */
    private var authorizationRequiredScreen = false
    private val viewModel: AuthorizationViewModel by viewModel()
    private val remoteConfigRepository: RemoteConfigRepository by inject()
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * Lazy, so requireActivity and containerId are read on first use rather than at construction,
     * before the fragment is attached.
     */
    private val appNavigator by lazy { createNavigator() }

    override val hostTag: String get() = className

    override val navigatorHolder: Navigator get() = appNavigator

    /**
     * Builds a navigator that places screens into containerId through childFragmentManager, so
     * child screens live inside this host.
     */
    private fun createNavigator(): AppNavigator = object : AppNavigator(
        requireActivity(), containerId, childFragmentManager
    ) {
        override fun setupFragmentTransaction(
            screen: FragmentScreen,
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment
        ) {
            super.setupFragmentTransaction(screen, fragmentTransaction, currentFragment, nextFragment)
            // Runs after super so that any animations it set are replaced with none, making child
            // swaps instant.
            fragmentTransaction.setCustomAnimations(0, 0)
        }
    }

    /**
     * Filled in onAttach; each entry is told about every successful authorization before routing
     * starts.
     */
    private val listeners = mutableListOf<OnAuthorizationListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both flags stay false and no source is logged; a missing boolean key
        // also reads as false.
        arguments?.run {
            authorizationRequiredScreen = getBoolean(ARG_AUTHORIZATION_REQUIRED_SCREEN)
            fromWelcome = getBoolean(ARG_FROM_WELCOME)
            getString(ARG_AUTHORIZATION_FROM)?.let(analytics::logSourceOpen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        observeViewModel()
        binding.imageView.isVisible = fromWelcome
        // takeIf on the fragment yields null outside welcome mode, which clears the click listener
        // instead of setting one.
        binding.imageView.setOnClickListener(takeIf { fromWelcome }?.let { ::handleCloseClick })
        // Floating mode gets 24dp elevation and welcome mode gets none.
        binding.cardView.cardElevation = takeIf { !fromWelcome }?.let { 24.dpToPxFloat() } ?: 0f
        val baseMargin = 16.dpToPxFloor()
        // The two modes are inverse: floating mode gets 16dp outer margins and no content padding,
        // while welcome mode gets no margins and 16dp inner padding.
        binding.cardView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = if (fromWelcome) 0 else baseMargin
            marginEnd = if (fromWelcome) 0 else baseMargin
            topMargin = if (fromWelcome) 0 else baseMargin
            bottomMargin = if (fromWelcome) 0 else baseMargin
        }
        val padding = 16.dpToPxFloor()
        binding.cardView.setContentPadding(
            if (fromWelcome) padding else 0,
            if (fromWelcome) padding else 0,
            if (fromWelcome) padding else 0,
            if (fromWelcome) padding else 0
        )
        binding.contentLayout.setBackgroundResource(
            if (fromWelcome) R.color.bg_auth_welcome else R.color.bg_auth_round
        )
        // Tapping the background closes the flow only in floating mode; in welcome mode the
        // listener is cleared.
        binding.contentLayout.setOnClickListener(takeIf { !fromWelcome }?.let { ::handleBackClick })
    }

    private fun applyWindowInsets() {
        binding.root.applyInsetter {
            // Pads the root for the keyboard, system bars and display cutout, so fields stay
            // visible while typing.
            type(ime = true, navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }
    }

    /**
     * Floating mode forces a dark theme and dark status bar style, while welcome mode defers to
     * the base fragment.
     */
    override val isLightTheme: Boolean get() = if (fromWelcome) super.isLightTheme else false

    override val shouldUseLightStatusBar: Boolean
        get() = if (fromWelcome) super.shouldUseLightStatusBar else false

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun isNavigationBarColorEnabled(): Boolean = false

    private fun handleAuthorizationEvent(event: Event<AuthorizationState>) {
        // States that consume returns as null and states that are not authorized are ignored.
        val state = event.consume()
        if (state != null && state.isAuthorized) {
            // Child dialogs are closed before any screen change, so none is left above the next
            // screen.
            dismissAuthDialogs()
            onAuthorizationSuccess(state.isNewUser)
        }
    }

    /**
     * Branch order sets priority: a language conflict wins over a new user, then enabled ads, then
     * welcome mode, and otherwise the host exits. For example, a returning user with ads off who
     * came from welcome reaches the main screen. The pro screen is pushed with navigateTo, whereas
     * the first two branches use replaceScreen.
     */
    fun onAuthorizationSuccess(isNewUser: Boolean) {
        listeners.forEach { it.onAuthorized() }
        when {
            preferences.hasLanguageConflict -> router.replaceScreen(
                Screens.languageScreen(analytics, "authorization", true),
            )
            isNewUser -> {
                router.replaceScreen(
                    Screens.selectShowsScreen(
                        analytics, "authorization", ShowsStatusTab.WATCHED, true
                    )
                )
            }
            remoteConfigRepository.isAdsEnabled() -> router.navigateTo(
                Screens.buyProScreen(
                    analytics, "authorization", true,
                )
            )
            fromWelcome -> {
                navigateToMainScreen()
            }
            else -> router.exit()
        }
    }

    private fun handlePreviouslyAccountEvent(event: Event<LoginPreviouslyAccount?>) {
        // A null value means no previous account, giving sign-up when it is required and otherwise
        // login with no preset login; a non-null value opens sign-in for that account.
        if (event.consume() == null) {
            if (authorizationRequiredScreen) navigateToSignUp() else navigateToLogin(null)
        } else {
            navigateToSignIn()
        }
    }

    private fun observeViewModel() = with(viewModel) {
        observeLiveData(authResult, ::handleAuthorizationEvent)
        observeLiveData(loginResult, ::handlePreviouslyAccountEvent)
    }

    private fun navigateToMainScreen() {
        // Pushes the main screen on the outer router, unlike the child screens, which go through
        // navigator.
        router.navigateTo(Screens.bottomNavigationScreen())
    }

    private fun navigateToSignUp() {
        navigator.replaceScreen(
            Screens.registrationScreen(analytics, "authorization", fromWelcome)
        )
    }

    private fun navigateToSignIn() {
        navigator.replaceScreen(
            Screens.authPrevUserScreen(analytics, "authorization")
        )
    }

    private fun navigateToLogin(requiredLogin: String?) {
        navigator.replaceScreen(
            Screens.loginScreen(analytics, "authorization", requiredLogin, fromWelcome)
        )
    }

    private fun handleCloseClick(view: View) {
        // The welcome close button counts as an app open before going to the main screen.
        analytics.analytics.trackAppOpen()
        navigateToMainScreen()
    }

    private fun handleBackClick(view: View) {
        router.exit()
    }

    /**
     * Always reports the press as handled, whether a child consumed it or the host exited.
     */
    override fun onBackPressed(): Boolean {
        if (!handleBackByChild()) {
            router.exit()
        }
        return true
    }

    private fun handleBackByChild(): Boolean {
        // Only the last child fragment is asked, and a child that does not implement
        // BackPressHandler counts as not handling the press.
        val fragment = childFragmentManager.fragments.lastOrNull()
        return (fragment as? BackPressHandler)?.onBackPressed() == true
    }

    private fun dismissAuthDialogs() {
        // dismissAllowingStateLoss lets the dismissal go through even if the state has already
        // been saved.
        childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is registered only if it implements the listener interface.
        if (activity is OnAuthorizationListener) {
            listeners.add(activity as OnAuthorizationListener)
        }
    }

    companion object {
        private const val ARG_AUTHORIZATION_FROM = "ARG_AUTHORIZATION_FROM"
        private const val ARG_AUTHORIZATION_REQUIRED_SCREEN = "ARG_AUTHORIZATION_REQUIRED_SCREEN"
        private const val ARG_FROM_WELCOME = "ARG_FROM_WELCOME"

        /**
         * from is logged as the open source, and openSignUp becomes the flag that chooses sign-up
         * when no previous account is found.
         */
        fun newInstance(from: String, openSignUp: Boolean, fromWelcomeScreen: Boolean) =
            AuthorizationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_AUTHORIZATION_FROM, from)
                    putBoolean(ARG_AUTHORIZATION_REQUIRED_SCREEN, openSignUp)
                    putBoolean(ARG_FROM_WELCOME, fromWelcomeScreen)
                }
            }
    }
}

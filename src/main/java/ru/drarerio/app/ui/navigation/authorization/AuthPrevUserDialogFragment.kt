/*
 * Lets a user sign back in with the account they used before, or pick another route. onViewCreated
 * wires two fixed buttons and starts watching the view model's loginResult; the first button gets
 * its label and click action only once a previous account arrives. That account's provider decides
 * the target: plain login opens the login screen with the login filled in, and social providers
 * open the browser-based authorization screen. Every screen is opened through the local router
 * with the same location tag.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import state.Event
import app.ui.model.LoginPreviouslyAccount
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.databinding.DialogFragmentAuthPrevUserBinding
import app.ui.fragment.getLocalRouter
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.ui.common.LocalRouterProvider
import app.navigation.screens.Screens
import authorization.AuthProvider
import authorization.AuthorizationViewModel

class AuthPrevUserDialogFragment : BaseFragment(R.layout.dialog_fragment_auth_prev_user),
    LocalRouterProvider {
    // region Enums&ConstsAndFields
    private val binding by viewBinding(DialogFragmentAuthPrevUserBinding::bind)

    private val viewModel: AuthorizationViewModel by viewModel()
    // endregion

    // region lifecycleOverrides
    override fun isStatusBarStyleEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeState()
        // Passing null opens the login screen without a filled-in login, unlike the
        // previous-account path.
        binding.secondButton.setOnClickListener { _: View? -> openLoginDialog(null) }
        binding.thirdButton.setOnClickListener { _: View? -> openOtherAccountDialog() }
    }
    // endregion

    // region PrivateMethods
    private fun observeState() {
        viewModel.loginResult.observe(
            viewLifecycleOwner,
            { event: Event<*> -> bindPrevUser(event) }
        )
    }

    private fun bindPrevUser(event: Event<*>) {
        // A null payload returns early, leaving the first button without its label and listener
        // until an account arrives.
        val prevAccount = event.peekContent() as LoginPreviouslyAccount?
            ?: return
        // The previous login is put into the string resource, so the button names the account it
        // will resume.
        binding.firstButton.text = getString(R.string.auth_prev_user__button_log_prev_account, prevAccount.login)
        binding.firstButton.setOnClickListener { _: View? -> onPrevUserClicked(prevAccount) }
    }

    private fun onPrevUserClicked(prevAccount: LoginPreviouslyAccount) {
        // Only LOGIN gets a filled-in login form; each listed social provider is sent to the
        // custom tab flow with that provider.
        when (prevAccount.method) {
            AuthProvider.LOGIN -> openLoginDialog(prevAccount.login)
            AuthProvider.GOOGLE, AuthProvider.VK, AuthProvider.FACEBOOK, AuthProvider.TWITTER, AuthProvider.YANDEX -> openSocialAuthDialog(
                prevAccount.method
            )
        }
    }

    private fun openLoginDialog(login: String?) {
        navigator.navigateTo(Screens.loginScreen(analytics, LOCATION_AUTH_PREV_USER, login, false))
    }

    private fun openOtherAccountDialog() {
        navigator.navigateTo(Screens.registrationScreen(analytics, LOCATION_AUTH_PREV_USER, false))
    }

    private fun openSocialAuthDialog(method: AuthProvider) {
        navigator.navigateTo(Screens.authChromeCustomTabScreen(analytics, LOCATION_AUTH_PREV_USER, method))
    }
    // endregion

    // region CreationAndLifeCycle
    override val navigator: Router
        get() = getLocalRouter()
    // endregion

    companion object {
        // Location tag passed with analytics to every screen opened from here.
        private const val LOCATION_AUTH_PREV_USER = "auth_prev_user"
    }
}

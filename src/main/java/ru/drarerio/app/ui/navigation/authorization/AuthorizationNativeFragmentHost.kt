/*
 * Hosts the authorization flow's child screens (login, registration and previous account) in one
 * container, with a shared header and a secondary text line. The view model's loginResult decides
 * which screen opens first: login, or the previous account. Its authResult, once authorized, is
 * passed on to the attached listeners. Each screen change replaces the container's fragment,
 * pushes a tagged back-stack entry and sets the header. onBackPressed pops that stack and restores
 * the header. Routing goes to the parent fragment, which must implement RouterProvider.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import app.analytics.DrareRioAnalytics
import app.navigation.screens.Screens
import app.ui.fragment.hideKeyboard
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.model.AuthorizationState
import app.ui.model.LoginPreviouslyAccount
import authorization.AuthProvider
import authorization.AuthorizationViewModel
import authorization.OnAuthorizationListener
import com.github.terrakok.cicerone.Router
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogFragmentAuthNativeHostBinding
import ru.drarerio.app.ui.common.RouterProvider
import state.Event

class AuthorizationNativeFragmentHost : Fragment(R.layout.dialog_fragment_auth_native_host), RouterProvider {

    private val binding: DialogFragmentAuthNativeHostBinding by viewBinding(DialogFragmentAuthNativeHostBinding::bind)

    private val viewModel: AuthorizationViewModel by viewModel()

    private val analytics: DrareRioAnalytics by inject()

    /**
     * Read from the arguments in onCreate. It stays null when the fragment was created without
     * arguments.
     */
    private var subtitle: String? = null

    /**
     * Holds the secondary line's text as captured in showSubtitle, so hideError can put it back
     * after an error replaced it.
     */
    private var description: CharSequence? = null

    /**
     * Filled only in onAttach, and only with the parent fragment when it implements
     * OnAuthorizationListener. The activity is never added.
     */
    private val listeners: MutableList<OnAuthorizationListener> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            subtitle = arguments.getString(ARG_AUTHORIZATION_SUBTITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        showSubtitle()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is OnAuthorizationListener) {
            listeners.add(parent)
        }
    }

    fun onBackPressed(): Boolean {
        // A count above 1 keeps the first pushed screen in place. For example, with login then
        // registration pushed (count 2), back pops to login and the header returns to "log in". At
        // count 1 or 0 it returns false so the caller handles back.
        return if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStackImmediate()
            // Runs after the immediate pop, so the fragment list already reflects the screen now
            // on top.
            updateHeaderTitle()
            true
        } else {
            false
        }
    }

    fun setLoading(isLoading: Boolean) {
        binding.progressIndicator.isVisible = isLoading
    }

    fun showError(message: String) {
        binding.secondaryText.text = message
        binding.secondaryText.isVisible = true
    }

    fun hideError() {
        // Does not hide the line. It restores the subtitle or layout text captured in
        // showSubtitle, and clears the line if that capture has not happened yet.
        binding.secondaryText.text = description
        binding.secondaryText.isVisible = true
    }

    /**
     * The cast requires the parent fragment to be a RouterProvider. Any other parent, or no
     * parent, makes this getter throw.
     */
    override val router: Router get() = parentFragment.let { fragment -> (fragment as RouterProvider).router }

    fun setAuthorizationType(type: AuthProvider) {
        hideError()
        // The safe cast means this does nothing unless the parent is an
        // AuthorizationDialogFragment, which opens the provider's sign-in in its own stack.
        val dialogFragment = parentFragment as? AuthorizationDialogFragment
        dialogFragment?.navigator?.navigateTo(Screens.authChromeCustomTabScreen(analytics, "authorization", type))
    }

    fun showRegistrationScreen() {
        setHeaderTitle(R.string.auth_dialog_header_registration)
        hideError()
        // Each call pushes a new entry, so back returns to whichever screen was shown before.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, RegistrationFragment.newInstance(false), REGISTRATION_TAG)
            .addToBackStack(REGISTRATION_TAG)
            .commit()
    }

    fun showLoginScreen(requiredLogin: String?) {
        setHeaderTitle(R.string.auth_dialog_header_log_in)
        hideError()
        val loginFragment = LoginFragment.newInstance(requiredLogin, false)
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, loginFragment, LOGIN_TAG)
            .addToBackStack(LOGIN_TAG)
            .commit()
    }

    // Restores the header title for the fragment that is now on top
    private fun updateHeaderTitle() {
        val lastBackStackFragment = childFragmentManager.fragments.lastOrNull()
        // The previous-account screen shares the login title. Any other top fragment leaves the
        // header unchanged.
        if (lastBackStackFragment is LoginFragment || lastBackStackFragment is AuthPrevUserDialogFragment) {
            setHeaderTitle(R.string.auth_dialog_header_log_in)
        }
        if (lastBackStackFragment is RegistrationFragment) {
            setHeaderTitle(R.string.auth_dialog_header_registration)
        }
    }

    private fun observeViewModel() {
        observeLiveData(viewModel.authResult, ::handleAuthorizationEvent)
        observeLiveData(viewModel.loginResult, ::handlePreviouslyAccountEvent)
    }

    private fun handleAuthorizationEvent(event: Event<AuthorizationState>) {
        // A null from consume and a state that is not authorized are both ignored. Listeners are
        // told only about an authorized result.
        event.consume()
            ?.takeIf { it.isAuthorized }
            ?.let {
                hideKeyboard()
                for (listener in listeners) {
                    listener.onAuthorized()
                }
            }
    }

    private fun handlePreviouslyAccountEvent(event: Event<LoginPreviouslyAccount?>) {
        // A null result, whatever its cause, opens the plain login screen with no preset login.
        if (event.consume() == null) {
            showLoginScreen(null)
        } else {
            showPreviousAccount()
        }
    }

    private fun showPreviousAccount() {
        setHeaderTitle(R.string.auth_dialog_header_log_in)
        hideError()
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, AuthPrevUserDialogFragment(), PREV_ACCOUNT_TAG)
            .addToBackStack(PREV_ACCOUNT_TAG)
            .commit()
    }

    private fun showSubtitle() {
        // A provided subtitle overrides the layout's text. Either way, description records what is
        // shown.
        subtitle?.let { binding.secondaryText.text = it }
        description = binding.secondaryText.text
    }
    
    private fun setHeaderTitle(@StringRes titleId: Int) {
        // The header is changed only when isFragmentReady() passes, because this is reached from
        // back presses and view model callbacks as well as screen changes.
        if (isFragmentReady()) {
            binding.primaryText.setText(titleId)
        }
    }

    companion object {

        private const val ARG_AUTHORIZATION_SUBTITLE: String = "ARG_AUTHORIZATION_SUBTITLE"
        private const val LOGIN_TAG: String = "LOGIN_TAG"
        private const val REGISTRATION_TAG: String = "REGISTRATION_TAG"
        private const val PREV_ACCOUNT_TAG: String = "PREV_ACCOUNT_TAG"

        /**
         * The subtitle travels in the arguments so onCreate can read it again when the fragment is
         * recreated.
         */
        fun newInstance(subtitle: String?): AuthorizationNativeFragmentHost = AuthorizationNativeFragmentHost()
            .apply {
                arguments = Bundle().apply {
                    putString(ARG_AUTHORIZATION_SUBTITLE, subtitle)
                }
            }

    }

}

/*
 * Shows a registration form with name, email and password fields plus social sign-in buttons, and
 * sends the typed values to AuthorizationViewModel.registration. Text watchers keep three validity
 * flags that, together with the view model's loading state, decide whether the submit button is
 * enabled. Observing loadingState locks the whole form while a request runs, and observing errors
 * sends each field error back to its input. A boolean argument, set by newInstance and read in
 * onCreate, picks the card shape, width and footer views, and is passed on to analytics and to the
 * login screen. Social buttons log an event, lock the form and replace this screen with a
 * custom-tab auth screen.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.asLiveData
import authorization.AuthProvider
import authorization.AuthorizationViewModel
import authorization.TextWatcherAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.shape.ShapeAppearanceModel
import app.ui.fragment.getLocalRouter
import app.ui.fragment.isValidEmail
import app.ui.fragment.observeLiveData
import app.ui.fragment.showKeyboard
import app.ui.fragment.showLongToast
import app.ui.fragment.showShortToast
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.ui.common.LocalRouterProvider
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogFragmentRegistrationBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import app.navigation.screens.Screens
import app.ui.social.bindSocialButtons
import app.ui.social.setCellEnabled
import app.utils.NetworkUtils

class RegistrationFragment : BaseFragment(R.layout.dialog_fragment_registration), LocalRouterProvider {

    private val binding by viewBinding(DialogFragmentRegistrationBinding::bind)
    /**
     * ownerProducer returning this scopes the view model to this fragment, so it lives only as
     * long as the fragment does.
     */
    private val viewModel by viewModel<AuthorizationViewModel>(ownerProducer = { this })
    /**
     * Read once in onCreate, before onViewCreated uses it for layout, so it must be set through
     * the arguments that newInstance writes.
     */
    private var fromWelcome: Boolean = false
    /**
     * These flags start false and change only in the text watchers, so a field the user never
     * edits counts as invalid.
     */
    private var loginValid = false
    private var emailValid = false
    private var passwordValid = false
    /**
     * A getter, so the local router is looked up again on every navigation call.
     */
    override val navigator: Router get() = getLocalRouter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments or the key is missing, fromWelcome stays false.
        arguments?.let { fromWelcome = it.getBoolean(ARG_FROM_WELCOME, false) }
    }

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isNavigationBarColorEnabled(): Boolean = false
    override fun isStatusBarStyleEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The corner size is given as a function of the bounds, so the radius follows the card's
        // actual height rather than a fixed value.
        binding.cardView.setShapeAppearanceModel(
            ShapeAppearanceModel()
                .withCornerSize(::computeCornerRadius)
        )

        binding.cardView.updateLayoutParams {
            // A card from the welcome screen wraps its content; otherwise it fills the parent's
            // width.
            width = if (fromWelcome) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding.spacer.isVisible = fromWelcome
        binding.footerText.isVisible = fromWelcome

        setupTextWatchers()
        bindSocialButtonsAndClicks()
        observeViewModel()
    }

    // Fully rounded corners only when opened from the welcome screen
    private fun computeCornerRadius(bounds: RectF): Float {
        // Half the height gives a pill shape: a card 120 px tall gets a 60 px radius, and
        // otherwise the corners are square.
        val radius = if (fromWelcome) bounds.height() * 0.5f else 0f
        return radius
    }


    private fun setupTextWatchers(): Unit = with(binding) {
        // onTextChanged recomputes the field's flag and the button state on every keystroke, and
        // afterTextChanged clears any error shown on the layout, so editing a field removes its
        // error.
        nameInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                loginValid = text.isNotBlank()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                nameLayout.isErrorEnabled = false
            }
        })

        emailInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // Unlike the name and password checks, the email must pass the isValidEmail format
                // check, not just be non-blank.
                emailValid = text.toString().isValidEmail()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                emailLayout.isErrorEnabled = false
            }
        })

        passwordInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                passwordValid = text.isNotBlank()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                passwordLayout.isErrorEnabled = false
            }
        })

        // Pressing Done on the password keyboard submits without checking the validity flags.
        passwordInput.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        // Focus starts on the name field.
        nameInput.requestFocus()
    }

    private fun updateSubmitButton() {
        // True only when all three flags hold and the view model is not loading; for example, a
        // fully valid form stays disabled while a request is running.
        binding.secondButton.isEnabled = isFormValid() && !(viewModel.loadingState.value as Boolean)
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the Done action; any other action returns false so its default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptRegistration()
            return true
        }
        return false
    }

    private fun isFormValid(): Boolean {
        return loginValid && emailValid && passwordValid
    }

    private fun attemptRegistration() = with(binding) {
        // Checked before reading the fields; with no connection a toast is shown and nothing is
        // sent to the view model.
        if (NetworkUtils.isNetworkAvailable().not()) {
            showShortToast(DrareRioError.NO_INTERNET_CONNECTION.titleRes)
            return@with
        } else {
            val login = nameInput.text.toString()
            val email = emailInput.text.toString()
            val password = passwordInput.text.toString()

            viewModel.registration(login, email, password)
        }
    }

    private fun observeViewModel() {
        // The loadingState flow is turned into LiveData so the fragment can observe it; each value
        // locks or unlocks the form.
        observeLiveData(viewModel.loadingState.asLiveData()) { isLoading ->
            setProgressBarState(isLoading)
        }

        observeLiveData(viewModel.errors, ::displayErrorMessage)
    }

    private fun setProgressBarState(loading: Boolean) = with(binding) {
        // When loading ends, the button is enabled again only if the form is still valid.
        secondButton.isEnabled = !loading && isFormValid()
        // While loading, the label is cleared and progressIndicator is shown instead.
        secondButton.text = if (loading) "" else getString(R.string.registration)
        firstButton.isEnabled = !loading
        socialCell.setCellEnabled(!loading)
        emailInput.isEnabled = !loading
        nameInput.isEnabled = !loading
        passwordInput.isEnabled = !loading
        // The progress indicator is visible only while loading, in place of the cleared button
        // label.
        progressIndicator.isGone = !loading
    }

    private fun displayErrorMessage(errorEvent: Event<GenericError?>): Unit = with(binding) {
        // The error is read with peekContent, and a null value falls through to the else branch.
        val errorPeek = errorEvent.peekContent()
        when (errorPeek) {
            DrareRioError.EMPTY_LOGIN,
            DrareRioError.WRONG_LOGIN_FORMAT,
            DrareRioError.LOGIN_ALREADY_EXISTS,
            -> {
                nameLayout.error = getString(errorPeek.titleRes)
                nameInput.requestFocus()
                // The submit button stays disabled until the user edits a field, because the
                // watcher then calls updateSubmitButton again and the edit also clears this error.
                secondButton.isEnabled = false
                showKeyboard(nameInput)
            }

            DrareRioError.FAILED_EMPTY_EMAIL,
            DrareRioError.WRONG_EMAIL_FORMAT,
            DrareRioError.EMAIL_ALREADY_EXISTS,
            DrareRioError.INVALID_EMAIL_DOMAIN,
            DrareRioError.DISPOSABLE_EMAIL_IS_NOT_SUPPORTED,
            -> {
                emailLayout.error = getString(errorPeek.titleRes)
                emailInput.requestFocus()
                secondButton.isEnabled = false
                showKeyboard(emailInput)
            }

            DrareRioError.REGISTRATION_FAILED_EMPTY_PASSWORD,
            -> {
                passwordLayout.error = getString(errorPeek.titleRes)
                passwordInput.requestFocus()
                secondButton.isEnabled = false
                showKeyboard(passwordInput)
            }

            else -> {
                // Errors not tied to a field are shown as a long toast; a null error shows
                // nothing.
                errorPeek?.let {
                    showLongToast(errorPeek.titleRes)
                }
            }
        }
    }

    private fun bindSocialButtonsAndClicks() = with(binding) {
        // firstButton opens the login screen and secondButton submits the form.
        firstButton.setOnClickListener { onRegisterClick() }
        secondButton.setOnClickListener { onSubmitClick() }

        socialCell.bindSocialButtons(
            onGoogleClick = { onGoogleClick() },
            onYandexClick = { onYandexClick() },
            onVkClick = { onVkClick() },
            onFacebookClick = { onFacebookClick() },
            onTwitterClick = { onTwitterClick() },
        )
    }

    private fun onRegisterClick() {
        // Logs an analytics step with the welcome flag before switching to the login screen.
        analytics.analytics.trackOnboardingStep(fromWelcome)
        navigateToAuthorization()
    }

    private fun onSubmitClick() {
        // Logs an analytics event and then runs the same submit path as the Done key.
        analytics.analytics.trackOnboardingSkip(fromWelcome)
        attemptRegistration()
    }

    private fun navigateToAuthorization() {
        // navigateTo pushes the login screen onto this router's stack and passes the welcome flag
        // along.
        navigator.navigateTo(Screens.loginScreen(analytics, "auth_prev_user", null, fromWelcome))
    }

    private fun onGoogleClick() {
        val type = AuthProvider.GOOGLE
        // Each social handler logs the auth start with its provider and then calls
        // startSocialAuth; only the AuthProvider value differs.
        analytics.analytics.trackAuthStart(true, fromWelcome, type)
        startSocialAuth(type)
    }

    private fun onYandexClick() {
        val type = AuthProvider.YANDEX
        analytics.analytics.trackAuthStart(true, fromWelcome, type)
        startSocialAuth(type)
    }

    private fun onVkClick() {
        val type = AuthProvider.VK
        analytics.analytics.trackAuthStart(true, fromWelcome, type)
        startSocialAuth(type)
    }

    private fun onFacebookClick() {
        val type = AuthProvider.FACEBOOK
        analytics.analytics.trackAuthStart(true, fromWelcome, type)
        startSocialAuth(type)
    }

    private fun onTwitterClick() {
        val type = AuthProvider.TWITTER
        analytics.analytics.trackAuthStart(true, fromWelcome, type)
        startSocialAuth(type)
    }

    private fun startSocialAuth(type: AuthProvider) {
        // Locks the form first so nothing can be changed or pressed while the auth screen opens.
        setProgressBarState(true)

        // replaceScreen swaps this fragment for the custom-tab auth screen instead of pushing on
        // top of it.
        navigator.replaceScreen(Screens.authChromeCustomTabScreen(analytics, "auth_prev_user", type))
    }

    companion object {
        private const val ARG_FROM_WELCOME: String = "ARG_FROM_WELCOME"

        /**
         * Use this factory to set the welcome flag; onCreate reads it back from the arguments
         * under ARG_FROM_WELCOME.
         */
        fun newInstance(fromWelcomeScreen: Boolean): RegistrationFragment = RegistrationFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_FROM_WELCOME, fromWelcomeScreen)
            }
        }
    }
}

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
import extensions.getLocalRouter
import extensions.isValidEmail
import extensions.observeLiveData
import extensions.showKeyboard
import extensions.showLongToast
import extensions.showProgress
import extensions.showToast
import navigation.Navigator
import navigation.NavigatorHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogFragmentRegistrationBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import app.navigation.screens.Screens
import social.bindSocialButtons
import social.setCellEnabled
import app.utils.NetworkUtils

class RegistrationFragment : BaseFragment(R.layout.dialog_fragment_registration), NavigatorHolder {

    private val binding by viewBinding(DialogFragmentRegistrationBinding::bind)
    /**
     * The view model is scoped to this fragment, so its state doesn't outlive it.
     */
    private val viewModel by viewModel<AuthorizationViewModel>(ownerProducer = { this })
    private var fromWelcome: Boolean = false
    private var loginValid = false
    private var emailValid = false
    private var passwordValid = false
    override fun getNavigator(): Navigator = getLocalRouter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag defaults to false when there are no arguments or the key is missing.
        arguments?.let { fromWelcome = it.getBoolean(ARG_FROM_WELCOME, false) }
    }

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isNavigationBarColorEnabled(): Boolean = false
    override fun isStatusBarStyleEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.containerLogin.setShapeAppearanceModel(
            ShapeAppearanceModel()
                .withCornerSize(::computeCornerRadius)
        )

        binding.containerLogin.updateLayoutParams {
            // From the welcome screen the container only wraps its content. Otherwise it fills the
            // full width.
            width = if (fromWelcome) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding.spaceClose.isVisible = fromWelcome
        binding.tvDescription.isVisible = fromWelcome

        setupTextWatchers()
        bindSocialButtonsAndClicks()
        observeViewModel()
    }

    // Fully rounded corners only when opened from the welcome screen
    private fun computeCornerRadius(bounds: RectF): Float {
        // Half the height gives a pill shape, for example a height of 48 gives a radius of 24.
        // Opened any other way, the corners stay square.
        val radius = if (fromWelcome) bounds.height() * 0.5f else 0f
        return radius
    }


    private fun setupTextWatchers(): Unit = with(binding) {
        etLogin.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // A login made only of whitespace counts as empty.
                loginValid = text.isNotBlank()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Any server-side error on this field is cleared as soon as the text changes.
                tilLogin.isErrorEnabled = false
            }
        })

        etEmail.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // The email format is checked again on every keystroke.
                emailValid = text.toString().isValidEmail()
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                tilEmail.isErrorEnabled = false
            }
        })

        etPassword.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                passwordValid = text.isNotBlank()
                updateSubmitButton()
            }
        })

        // Only the password field submits on Done. Other actions return false so the default
        // handling still runs.
        etPassword.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        // The login field gets focus when the view is created.
        etLogin.requestFocus()
    }

    private fun updateSubmitButton() {
        // The cast assumes loadingState already holds a Boolean. Typing during a request can't
        // re-enable submit, because loading also has to be false.
        binding.secondButton.isEnabled = isFormValid() && !(viewModel.loadingState.value as Boolean)
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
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
        // When offline, a toast is shown and no request is sent, so the loading state never
        // changes.
        if (NetworkUtils.isNetworkAvailable().not()) {
            showToast(DrareRioError.NO_INTERNET_CONNECTION.titleRes)
            return@with
        } else {
            val login = etLogin.text.toString()
            val email = etEmail.text.toString()
            val password = etPassword.text.toString()

            viewModel.registration(login, email, password)
        }
    }

    private fun observeViewModel() {
        observeLiveData(viewModel.loadingState.asLiveData()) { isLoading ->
            setProgressBarState(isLoading)
        }

        observeLiveData(viewModel.errors, ::displayErrorMessage)
    }

    private fun setProgressBarState(loading: Boolean) = with(binding) {
        // When loading ends, submit comes back only if all three fields still pass their checks.
        secondButton.isEnabled = !loading && isFormValid()
        // While loading, the label is cleared and pbButton is shown instead.
        secondButton.text = if (loading) "" else getString(R.string.registration)
        // Every input and the social cells are disabled while a request is running.
        firstButton.isEnabled = !loading
        viewSocial.setCellEnabled(!loading)
        etEmail.isEnabled = !loading
        etLogin.isEnabled = !loading
        etPassword.isEnabled = !loading
        pbButton.isGone = !loading
    }

    private fun displayErrorMessage(errorEvent: Event<out GenericError>): Unit = with(binding) {
        val errorPeek = errorEvent.peekContent()
        when (errorPeek) {
            DrareRioError.EMPTY_LOGIN,
            DrareRioError.WRONG_LOGIN_FORMAT,
            DrareRioError.LOGIN_ALREADY_EXISTS,
            -> {
                tilLogin.error = getString(errorPeek.titleRes)
                etLogin.requestFocus()
                // After a field error, submit stays off until the next edit in any field runs
                // updateSubmitButton again. The field's own watcher clears its error message.
                secondButton.isEnabled = false
                showKeyboard(etLogin)
            }

            DrareRioError.FAILED_EMPTY_EMAIL,
            DrareRioError.WRONG_EMAIL_FORMAT,
            DrareRioError.EMAIL_ALREADY_EXISTS,
            DrareRioError.INVALID_EMAIL_DOMAIN,
            DrareRioError.DISPOSABLE_EMAIL_IS_NOT_SUPPORTED,
            -> {
                tilEmail.error = getString(errorPeek.titleRes)
                etEmail.requestFocus()
                secondButton.isEnabled = false
                showKeyboard(etEmail)
            }

            DrareRioError.REGISTRATION_FAILED_EMPTY_PASSWORD,
            -> {
                tilPassword.error = getString(errorPeek.titleRes)
                etPassword.requestFocus()
                secondButton.isEnabled = false
                showKeyboard(etPassword)
            }

            else -> {
                // Nulls are skipped here. The named cases above only match actual error constants.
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

        viewSocial.bindSocialButtons(
            onGoogleClick = { onGoogleClick() },
            onYandexClick = { onYandexClick() },
            onVkClick = { onVkClick() },
            onFacebookClick = { onFacebookClick() },
            onTwitterClick = { onTwitterClick() },
        )
    }

    private fun onRegisterClick() {
        // The tracker receives the fromWelcome flag as context, here and in every other tracking
        // call on this screen.
        getAnalytics().tracker().trackOnboardingStep(context = fromWelcome)
        navigateToAuthorization()
    }

    private fun onSubmitClick() {
        getAnalytics().tracker().trackOnboardingSkip(context = fromWelcome)
        attemptRegistration()
    }

    private fun navigateToAuthorization() {
        getNavigator().navigateTo(Screens.loginScreen(getAnalytics(), "auth_prev_user", null, fromWelcome))
    }

    private fun onGoogleClick() {
        val type = AuthProvider.GOOGLE
        getAnalytics().tracker().trackAuthStart(isSignUp = true, context = fromWelcome, type = type)
        startSocialAuth(type)
    }

    private fun onYandexClick() {
        val type = AuthProvider.YANDEX
        getAnalytics().tracker().trackAuthStart(isSignUp = true, context = fromWelcome, type = type)
        startSocialAuth(type)
    }

    private fun onVkClick() {
        val type = AuthProvider.VK
        getAnalytics().tracker().trackAuthStart(isSignUp = true, context = fromWelcome, type = type)
        startSocialAuth(type)
    }

    private fun onFacebookClick() {
        val type = AuthProvider.FACEBOOK
        getAnalytics().tracker().trackAuthStart(isSignUp = true, context = fromWelcome, type = type)
        startSocialAuth(type)
    }

    private fun onTwitterClick() {
        val type = AuthProvider.TWITTER
        getAnalytics().tracker().trackAuthStart(isSignUp = true, context = fromWelcome, type = type)
        startSocialAuth(type)
    }

    private fun startSocialAuth(type: AuthProvider) {
        // Progress is shown before leaving for the provider's sign-in screen.
        showProgress()

        // The screen is replaced here, unlike the login screen, which is opened with navigateTo.
        getNavigator().replaceScreen(Screens.authChromeCustomTabScreen(getAnalytics(), "auth_prev_user", type))
    }

    companion object {
        private const val ARG_FROM_WELCOME: String = "ARG_FROM_WELCOME"

        /**
         * The flag goes into arguments, so the framework restores it when the fragment is
         * recreated.
         */
        fun newInstance(fromWelcomeScreen: Boolean): RegistrationFragment = RegistrationFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_FROM_WELCOME, fromWelcomeScreen)
            }
        }
    }
}

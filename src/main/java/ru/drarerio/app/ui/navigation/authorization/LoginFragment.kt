/*
 * Drives a login form: it reads an optional fixed login and a welcome-screen flag from its
 * arguments, shapes the card and sets up the fields, buttons and view-model observers once the
 * view exists. Text watchers keep two flags, hasLogin and hasPassword. Those flags, together with
 * the view model's loading state, decide whether the login button is enabled. Pressing that button
 * or the keyboard's Done action runs attemptLogin, which checks the network and then passes the
 * typed credentials to the view model. While loading, every input is disabled and the button label
 * gives way to a progress indicator. Any error event shows a fallback message, which is hidden
 * again on the next edit or when loading starts.
 */
package ru.drarerio.app.ui.navigation.authorization

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateMarginsRelative
import androidx.lifecycle.asLiveData
import authorization.AuthProvider
import authorization.AuthorizationViewModel
import authorization.TextWatcherAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.shape.ShapeAppearanceModel
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.getLocalRouter
import app.ui.fragment.hideKeyboard
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.showKeyboard
import com.github.terrakok.cicerone.Router
import com.google.android.material.snackbar.Snackbar
import ru.drarerio.app.ui.common.LocalRouterProvider
import app.utils.NetworkUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogFragmentLoginBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import app.navigation.screens.Screens
import app.ui.social.bindSocialButtons
import app.ui.social.setCellEnabled

class LoginFragment : BaseFragment(R.layout.dialog_fragment_login), LocalRouterProvider {
	companion object {
		fun newInstance(
			requiredLogin: String?,
			fromWelcomeScreen: Boolean
		) = LoginFragment().apply {
			// These keys must match the ones read in onCreate; a null login is stored and later
			// read back as null.
			arguments = bundleOf("arg_required_login" to requiredLogin, "ARG_FROM_WELCOME" to fromWelcomeScreen)
		}
	}

	private val binding by viewBinding(DialogFragmentLoginBinding::bind)

	private val viewModel: AuthorizationViewModel by viewModel()

	override val navigator: Router
		get() = getLocalRouter()

	/**
	 * Null or blank means the user may type any login; otherwise the field is prefilled and the
	 * social, card and registration areas are hidden.
	 */
	private var requiredLogin: String? = null

	/**
	 * Both flags are true only while the matching field holds non-blank text; isFormValid requires
	 * both.
	 */
	private var hasLogin = false
	private var hasPassword = false

	private var fromWelcome: Boolean = false

	override fun isStatusBarStyleEnabled() = false
	override fun isStatusBarColorEnabled() = false
	override fun isNavigationBarColorEnabled() = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		arguments?.let {
			requiredLogin =  it.getString("arg_required_login")
			fromWelcome = it.getBoolean("ARG_FROM_WELCOME", false)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.cardView.shapeAppearanceModel = ShapeAppearanceModel()
			.withCornerSize { rect -> if (fromWelcome) rect.height() * 0.5f else 0f }

		binding.cardView.layoutParams = binding.cardView.layoutParams.apply {
			// 0xffffffff = MATCH_PARENT; 0xfffffffe = WRAP_CONTENT.
			width = if (fromWelcome) -2 else -1
		}

		binding.spacer.isVisible = fromWelcome
		binding.footerText.isVisible = fromWelcome

		setupTextFields()
		setupViews()
		observeViewModel()
	}

	private fun attemptLogin() {
		hideKeyboard()

		// This returns before reading the fields, so the view model is never called and the
		// loading state stays unchanged.
		if (!NetworkUtils.isNetworkAvailable()) {
			Snackbar.make(requireView(), DrareRioError.NO_INTERNET_CONNECTION.titleRes, Snackbar.LENGTH_SHORT).show()
			return
		}

		val login = binding.loginInput.text.toString()
		val password = binding.passwordInput.text.toString()

		viewModel.loginByLoginAndPassword(login, password)
	}

	private fun setupViews() = with(binding) {
		// Social login and registration are hidden when a specific login is required
		socialCell.root.isGone = !requiredLogin.isNullOrBlank()
		cardView.isGone = !requiredLogin.isNullOrBlank()
		buttonLayout.isGone = !requiredLogin.isNullOrBlank()

		(firstButton.layoutParams as ViewGroup.MarginLayoutParams).updateMarginsRelative(
			bottom = if (!requiredLogin.isNullOrBlank()) 16.dpToPxFloor() else 0
		)

		thirdButton.setOnClickListener {
			openRegistration()
		}

		firstButton.setOnClickListener {
			// The password-reminder screen receives whatever is currently typed in the login
			// field.
			analytics.logInfoOpened()

			router.navigateTo(
				Screens.remindPasswordScreen(
					analytics,
					"authorization",
					loginInput.text.toString(),
					false
				)
			)
		}

		secondButton.setOnClickListener {
			analytics.analytics.trackSearchStarted(fromWelcome)
			attemptLogin()
		}

		socialCell.bindSocialButtons(
			onGoogleClick = {
				analytics.analytics.trackAuthStart(false, fromWelcome, AuthProvider.GOOGLE)
				startSocialLogin(AuthProvider.GOOGLE)
			},
			onYandexClick = {
				analytics.analytics.trackAuthStart(false, fromWelcome, AuthProvider.YANDEX)
				startSocialLogin(AuthProvider.YANDEX)
			},
			onVkClick = {
				analytics.analytics.trackAuthStart(false, fromWelcome, AuthProvider.VK)
				startSocialLogin(AuthProvider.VK)
			},
			onFacebookClick = {
				analytics.analytics.trackAuthStart(false, fromWelcome, AuthProvider.FACEBOOK)
				startSocialLogin(AuthProvider.FACEBOOK)
			},
			onTwitterClick = {
				analytics.analytics.trackAuthStart(false, fromWelcome, AuthProvider.TWITTER)
				startSocialLogin(AuthProvider.TWITTER)
			}
		)
	}

	private fun startSocialLogin(type: AuthProvider) {
		hideKeyboard(binding.loginInput)
		val screen = Screens.authChromeCustomTabScreen(
			analytics,
			"authorization",
			type
		)

		navigator.navigateTo(screen)
	}

	private fun setupTextFields() {
		// The login is set before the text watcher is attached, so the watcher does not fire for
		// it and hasLogin must be set by hand here.
		if (requiredLogin != null && !requiredLogin.isNullOrBlank()) {
			binding.loginInput.setText(requiredLogin)
			hasLogin = true
			binding.passwordInput.requestFocus()
			showKeyboard(binding.passwordInput)
		}

		binding.loginInput.addTextChangedListener(object : TextWatcherAdapter() {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				hasLogin = s.isNotBlank()
				onInputChanged()
			}
		})

		binding.passwordInput.setOnEditorActionListener { _: TextView?, actionId: Int, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				attemptLogin()
				return@setOnEditorActionListener true
			}
			false
		}

		binding.passwordInput.addTextChangedListener(object : TextWatcherAdapter() {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				hasPassword = s.isNotBlank()
				onInputChanged()
			}
		})
	}

	private fun observeViewModel() = with(viewModel) {
		// Loading updates toggle the controls, and each error event replaces the subtitle with the
		// fallback message.
		observeLiveData(loadingState.asLiveData(), ::setProgressBarState)
		observeLiveData(errors, ::invalidUserData)
	}

	private fun setProgressBarState(isLoading: Boolean) {
		if (isLoading) {
			hideError()
		}

		// For example, loading false with hasLogin true and hasPassword false leaves the button
		// disabled; while loading it stays disabled whatever the fields hold.
		binding.secondButton.isEnabled = !isLoading && isFormValid()

		binding.loginInput.isEnabled = !isLoading
		binding.passwordInput.isEnabled = !isLoading
		binding.firstButton.isEnabled = !isLoading
		binding.thirdButton.isEnabled = !isLoading
		binding.socialCell.setCellEnabled(!isLoading)

		updateProgressButton(isLoading)
	}

	private fun invalidUserData(errorEvent: Event<GenericError?>) {
		// The event's content is not read; the shown text is always this fallback string.
		val fallbackErrorMessage = getString(R.string.generic_error_fallback)
		showErrorMessage(fallbackErrorMessage)
	}

	private fun isFormValid(): Boolean {
		return hasLogin && hasPassword
	}

	private fun onInputChanged() {
		hideError()
		// Text watchers can fire outside the ready state, so the button is only touched when the
		// fragment reports ready.
		if (isFragmentReady()) {
			// This reads the current loading value directly, so editing during a request cannot
			// re-enable the button.
			binding.secondButton.isEnabled = isFormValid() && !viewModel.loadingState.value
		}
	}

	private fun openRegistration() {
		val screen = Screens.registrationScreen(
			analytics,
			"authorization",
			fromWelcome
		)
		navigator.navigateTo(screen)
	}

	fun updateProgressButton(isActive: Boolean) = with(binding) {
		progressIndicator.isVisible = isActive
		// The label is cleared while loading so that only the progress indicator is shown inside
		// the button.
		secondButton.text = if (isActive) "" else getString(R.string.login)
	}

	//Errors
	fun showErrorMessage(message: String) {
		binding.subtitleText.text = message
		// The subtitle stays visible until hideError runs, which happens on any text change or
		// when loading starts.
		binding.subtitleText.visibility = View.VISIBLE
	}

	fun hideError() = with(binding) {
		subtitleText.visibility = View.GONE
	}
}

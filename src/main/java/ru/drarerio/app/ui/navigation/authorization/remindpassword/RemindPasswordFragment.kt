/*
 * Runs a password-recovery screen: the user enters an email, the fragment passes each edit and
 * each submit to RemindPasswordViewModel, and it draws whatever state and events that view model
 * emits. onCreate reads the starting email from the arguments, then onViewCreated sets up insets
 * and listeners and only after that starts observing the view model. renderState picks one of
 * three panels: loading, failure, or the content panel, which shows either the form or the success
 * block. Button and email-field details go to smaller renderers. The okay button's target depends
 * on a flag passed through newInstance.
 */
package ru.drarerio.app.ui.navigation.authorization.remindpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.event.AppEvent
import app.model.AssistantAction
import app.navigation.screens.Screens
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.isValidEmail
import app.ui.fragment.observeLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import dev.chrisbanes.insetter.applyInsetter
import org.koin.androidx.viewmodel.ext.android.viewModel
import remindpassword.ChangeEmailArgs
import remindpassword.RemindPasswordViewModel
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentRemindPasswordBinding
import ru.drarerio.app.ui.common.BaseFragment
import restore.EmailEditTextState
import restore.AuthorizationState
import restore.RestoreButtonState
import ru.drarerio.app.ui.common.RouterProvider

class RemindPasswordFragment : BaseFragment(R.layout.fragment_remind_password), RouterProvider {

    companion object {

        /**
         * The email goes under "arg_email" and the flag under
         * ChangeEmailArgs.ARG_FROM_CHANGE_EMAIL. onCreate and isFromChangeEmail read these same
         * keys back, so a key renamed here must be renamed there too.
         */
        fun newInstance(initialEmail: String, isFromChangeEmail: Boolean): RemindPasswordFragment {
            val fragment = RemindPasswordFragment()

            val bundle = Bundle()
            bundle.putString("arg_email", initialEmail)
            bundle.putBoolean(ChangeEmailArgs.ARG_FROM_CHANGE_EMAIL, isFromChangeEmail)

            fragment.arguments = bundle

            return fragment
        }
    }

    private val binding by viewBinding(FragmentRemindPasswordBinding::bind)

    private val viewModel: RemindPasswordViewModel by viewModel()

    /**
     * This is first read when the okay button is clicked. requireArguments throws if the fragment
     * has no arguments, and the cast fails if the flag is absent. Fragments built by newInstance
     * always carry the flag.
     */
    private val isFromChangeEmail: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ChangeEmailArgs.ARG_FROM_CHANGE_EMAIL) as Boolean
    }

    /**
     * This holds an empty string until onCreate fills it. setupEmailField depends on onCreate
     * running before onViewCreated.
     */
    private var initialEmail: String = ""

    override fun isNavigationBarColorEnabled(): Boolean = true

    override fun isStatusBarColorEnabled(): Boolean = true

    override fun isStatusBarStyleEnabled(): Boolean = true

    override val router: Router
        get() = getGlobalRouter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null arguments bundle and a missing key both end up as an empty string.
        this.initialEmail = this.arguments?.getString("arg_email", "") ?: ""
    }

    /**
     * The whole batch goes to consumeEvents before any event is shown. Only ErrorEvent produces
     * visible output, as a snackbar; all other event types are ignored here.
     */
    private fun handleEvent(events: List<AppEvent>) {
        this.viewModel.consumeEvents(events)
        events.forEach {
            when (it) {
                is AppEvent.ErrorEvent -> showError(it.error)
            }
        }
    }

    private fun setupViews() {
        setupToolbar()
        // Signed-in users and guests see different title strings.
        this.binding.txtTitle.setText(if (this.preferences.isAuthorized) R.string.remind_password_authorized_title else R.string.remind_password_title)
        setupContactButton()
        setupRestoreButton()
        setupEmailField()
        setupOkayButton()
        // The reload button asks the view model to run the restore request again.
        this.binding.buttonReload.setOnClickListener {
            this@RemindPasswordFragment.viewModel.requestRestore()
        }
        setupInsets()
    }

    /**
     * The coordinator gets horizontal padding and the toolbar gets top padding. The scroll view's
     * bottom padding includes the IME inset, so the keyboard does not cover the form.
     */
    private fun setupInsets() {
        this.binding.coordinatorLayout.applyInsetter {
            type(
                navigationBars = true,
                statusBars = true,
                displayCutout = true
            ) {
                padding(horizontal = true)
            }
        }
        this.binding.toolbar.applyInsetter {
            type(
                navigationBars = true,
                statusBars = true,
                displayCutout = true
            ) {
                padding(top = true)
            }
        }
        this.binding.scrollView.applyInsetter {
            type(
                ime = true,
                navigationBars = true,
                statusBars = true,
                displayCutout = true
            ) {
                padding(bottom = true)
            }
        }
    }

    private fun setupToolbar() {
        this.binding.toolbar.setNavigationOnClickListener {
            this@RemindPasswordFragment.router.exit()
        }
    }

    private fun setupRestoreButton() {
        // This sets the starting enabled state from the text already in the field. Later,
        // renderButtonState decides the button's state.
        this.binding.button.isEnabled = this.binding.editTextInputEmail.getText()?.toString().isValidEmail()
        this.binding.button.setOnClickListener {
            this@RemindPasswordFragment.submit()
        }
    }

    private fun setupOkayButton() {
        this.binding.buttonCancel2.setOnClickListener {
            // This button lives in the success block. In the change-email flow it moves on to the
            // change-password screen; otherwise it pops this screen.
            if (this@RemindPasswordFragment.isFromChangeEmail) {
                openNextScreen()
            } else {
                router.exit()
            }
        }
    }

    private fun setupEmailField() {
        this.binding.editTextInputEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change goes to the view model, including changes made by setText in
                // setupEmailField and setEmailText.
                this@RemindPasswordFragment.viewModel.onEmailChanged(s?.toString())
            }
        })
        // The keyboard's Done action submits the same way the button does. Returning true consumes
        // Done; any other action returns false and gets its default handling.
        this.binding.editTextInputEmail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                true
            } else {
                false
            }
        }
        if (this.initialEmail.isValidEmail()) {
            this.binding.editTextInputEmail.setText(this.initialEmail)
            this.binding.editTextInputEmail.setSelection(this.initialEmail.length)
        } else {
            this.binding.editTextInputEmail.requestFocus()
        }
    }

    private fun setupContactButton() {
        this.binding.buttonCancel.setOnClickListener {
            // Signed-in users open the in-app feedback screen tagged "screen_remind_password".
            // Guests get the link from R.string.url_feedback.
            if (this@RemindPasswordFragment.preferences.isAuthorized) {
                this@RemindPasswordFragment.router.navigateTo(
                    Screens.feedbackScreen(
                        this@RemindPasswordFragment.analytics,
                        "screen_remind_password",
                        AssistantAction.ASK_QUESTION,
                        null
                    )
                )
            } else {
                this@RemindPasswordFragment.router.navigateTo(
                    Screens.openLinkAction(
                        this@RemindPasswordFragment.analytics,
                        this@RemindPasswordFragment.getString(R.string.url_feedback)
                    )
                )
            }
        }
    }

    private fun openNextScreen() {
        // newRootScreen replaces the whole back stack, so pressing back cannot return to this
        // screen.
        this.router.newRootScreen(Screens.changePasswordScreen(this.analytics, "screen_remind_password"))
    }

    private fun observeViewModel() {
        // The state and event flows are turned into LiveData and observed through observeLiveData.
        // The refresher is tied to the view lifecycle, not to the fragment lifecycle.
        observeLiveData(this.viewModel.state.asLiveData(), ::renderState)
        observeLiveData(this.viewModel.events.asLiveData(), ::handleEvent)
        val refresher = this.viewModel.refresher
        refresher.attach(this.viewLifecycleOwner)
    }

    private fun submit() {
        // Submitting is passed on to the view model's onCloseClick.
        this.viewModel.onCloseClick()
    }

    /**
     * The progress state always locks the field. The normal state follows state.isEditable.
     */
    private fun renderEmailState(state: EmailEditTextState) {
        when (state) {
            is EmailEditTextState.NormalEmailText -> {
                this.setEmailText(state.text)
                this.binding.editTextInputEmail.setEnabled(state.isEditable)
            }
            is EmailEditTextState.ProgressEmailText -> {
                this.setEmailText(state.text)
                this.binding.editTextInputEmail.setEnabled(false)
            }
        }
    }

    private fun setEmailText(text: String) {
        // Text is set only when it differs from what is shown. Setting it again when the state
        // just echoes the user's typing would reset the cursor and fire the TextWatcher back into
        // onEmailChanged.
        if (this.binding.editTextInputEmail.getText().toString() != text) {
            this.binding.editTextInputEmail.setText(text)
        }
    }

    private fun renderButtonState(state: RestoreButtonState) {
        when (state) {
            RestoreButtonState.NormalRestoreButton -> {
                this.binding.button.setText(R.string.remind_password_restore_button)
                this.binding.loader.isVisible = false
                this.binding.button.setEnabled(true)
            }
            // During progress the label is cleared so the loader shows in its place, and the
            // button is disabled so it cannot be pressed again.
            RestoreButtonState.ProgressRestoreButton -> {
                this.binding.button.setText("")
                this.binding.loader.isVisible = true
                this.binding.button.setEnabled(false)
            }
            RestoreButtonState.DisabledRestoreButton -> {
                this.binding.button.setText(R.string.remind_password_restore_button)
                this.binding.loader.isVisible = false
                this.binding.button.setEnabled(false)
            }
        }
    }

    private fun renderState(state: AuthorizationState) {
        // The method returns early when isFragmentReady() is false, so binding is not touched at
        // those times.
        if (!isFragmentReady()) return
        when (state) {
            is AuthorizationState.Loading -> {
                this.binding.containerContent.isVisible = false
                this.binding.container.isVisible = false
                this.binding.container2.isVisible = true
            }
            is AuthorizationState.NormalAuthState -> {
                this.binding.containerContent.isVisible = true
                this.binding.container.isVisible = false
                this.binding.container2.isVisible = false
                setSuccessVisible(false)
                renderButtonState(state.restoreButtonState)
                renderEmailState(state.emailEditTextState)
                setFormVisible(true)
            }
            is AuthorizationState.Failure -> {
                this.binding.containerContent.isVisible = false
                this.binding.container.isVisible = true
                // The failure panel shows the error's titleRes string.
                this.binding.txtAnswer.text = getString(state.error.titleRes)
                this.binding.container2.isVisible = false
            }
            is AuthorizationState.Success -> {
                this.binding.containerContent.isVisible = true
                this.binding.container.isVisible = false
                this.binding.container2.isVisible = false
                setFormVisible(false)
                setSuccessVisible(true)
                // The email field is also disabled once the success block is shown.
                this.binding.editTextInputEmail.setEnabled(false)
            }
        }
    }

    private fun setFormVisible(visible: Boolean) {
        this.binding.editTextInputLayoutEmail.isVisible = visible
        this.binding.button.isVisible = visible
        this.binding.txtTitle.isVisible = visible
        this.binding.buttonCancel.isVisible = visible
        // Hiding the form also hides the loader, which the progress button state may have left
        // visible.
        if (!visible) {
            this.binding.loader.isVisible = false
        }
    }

    private fun setSuccessVisible(visible: Boolean) {
        this.binding.constraintLayout.isVisible = visible
        this.binding.buttonCancel2.isVisible = visible
    }

    private fun showError(error: GenericError) {
        // The snackbar is anchored to coordinatorLayout and shows the error's titleRes for
        // Snackbar.LENGTH_LONG.
        Snackbar.make(this.binding.coordinatorLayout, error.titleRes, Snackbar.LENGTH_LONG).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        // Views are set up before observing starts, so the first rendered state finds its
        // listeners and the prefilled text already in place.
        setupViews()
        observeViewModel()
    }
}

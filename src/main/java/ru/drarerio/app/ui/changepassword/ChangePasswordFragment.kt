/*
 * Hosts the change-password screen. It forwards each keystroke and submit to
 * ChangePasswordViewModel, draws the state flow the view model exposes and reacts to batches of
 * events from it. The checks shown while typing are computed here from the raw text, while the
 * view model's state decides whether the FAB is enabled or loading. A Form state keeps the inputs
 * on screen, and a Success state swaps them for the success block. Errors from a failed change
 * appear either inline on the current-password field or as a toast, and the toolbar and cancel
 * button both leave through the global router's exit().
 */
package ru.drarerio.app.ui.changepassword

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.fragment.applyTopMargin
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.setFabEnabledWithTint
import app.ui.fragment.showLongToast
import com.github.terrakok.cicerone.Router
import routing.Injectable
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentChangePasswordBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.navigation.screens.Screens

class ChangePasswordFragment : BaseFragment(R.layout.fragment_change_password), Injectable, BackPressHandler {
    private val binding by viewBinding(FragmentChangePasswordBinding::bind)
    private val viewModel by viewModel<ChangePasswordViewModel>()
    /**
     * Resolved through getGlobalRouter on every access rather than stored in a field.
     */
    override val router: Router
        get() = getGlobalRouter()
    override fun onBackPressed(): Boolean = false

    private fun observeViewModel() {
        with(viewModel) {
            // State drives the layout; events arrive as lists, so handleEvent works through a
            // whole batch per emission.
            observeLiveData(state.asLiveData(), ::renderState)
            observeLiveData(events.asLiveData(), ::handleEvent)
        }
    }

    private fun renderState(state: ChangePasswordState) {
        when (state) {
            is ChangePasswordState.Form -> {
                setFormVisible(false)
                // While loading, the FAB drops its icon for the progress indicator, and all three
                // inputs are disabled below so no value can change mid-submit.
                setFabLoading(state.isChangeButtonLoading)
                binding.fab.setFabEnabledWithTint(state.isChangeButtonEnabled)
                binding.currentPasswordLayout.isEnabled = !state.isChangeButtonLoading
                binding.newPasswordLayout.isEnabled = !state.isChangeButtonLoading
                binding.confirmPasswordLayout.isEnabled = !state.isChangeButtonLoading
            }

            ChangePasswordState.Success -> setFormVisible(true)
        }
    }

    private fun setFabLoading(isLoading: Boolean) {
        with(binding) {
            fab.setImageDrawable(
                if (isLoading) {
                    null
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_ok_arrow_24dp)
                },
            )
            // isInvisible keeps the indicator's space in the layout while it is hidden, unlike
            // isGone.
            progressIndicator.isInvisible = !isLoading
        }
    }

    /**
     * true shows the success block (formLayout) and removes every input, the forgot-password button and the FAB;
     * false restores them.
     */
    private fun setFormVisible(isVisible: Boolean) {
        with(binding) {
            formLayout.isVisible = isVisible
            currentPasswordLayout.isGone = isVisible
            newPasswordLayout.isGone = isVisible
            confirmPasswordLayout.isGone = isVisible
            saveButton.isGone = isVisible
            contentContainer.isGone = isVisible
        }
    }

    private fun handleEvent(events: List<ChangePasswordEvent>) {
        // The batch is passed to consumeEvents before any of it is shown.
        viewModel.consumeEvents(events)
        events.forEach {
            when (it) {
                is ChangePasswordEvent.ChangePasswordError -> {
                    // A wrong current password is attached to that field; every other error
                    // becomes a long toast.
                    if (it.error == DrareRioError.INCORRECT_PASSWORD) {
                        binding.currentPasswordLayout.error = getString(it.error.titleRes)
                    } else {
                        showLongToast(it.error.titleRes)
                    }
                }

                is ChangePasswordEvent.EmptyField -> {
                    // All flagged fields share one message; a field whose flag is false keeps any
                    // error it already shows.
                    val errorMessage = getString(R.string.error_login_empty_field)
                    if (it.isOldPasswordEmpty) {
                        binding.currentPasswordLayout.error = errorMessage
                    }
                    if (it.isOldNewPasswordEmpty) {
                        binding.newPasswordLayout.error = errorMessage
                    }
                    if (it.isOldNewPasswordRepeatEmpty) {
                        binding.confirmPasswordLayout.error = errorMessage
                    }
                }
            }
        }
    }

    private fun bindListeners() {
        binding.toolbar.setNavigationOnClickListener {
            router.exit()
        }
        binding.saveButton.setOnClickListener {
            // Opens the remind-password screen with the stored email filled in and the source
            // tagged as change_password.
            router.navigateTo(
                Screens.remindPasswordScreen(
                    analytics = analytics,
                    from = "change_password",
                    initialEmail = preferences.email,
                    fromChangeEmail = false,
                ),
            )
        }
        // Any edit to the current password clears its error, including one set by a failed change.
        binding.currentPasswordInput.addTextChangedListener(
            afterTextChanged = {
                binding.currentPasswordLayout.isErrorEnabled = false
                viewModel.onOldPasswordChanged(it.toString())
            },
        )
        binding.newPasswordInput.addTextChangedListener(
            afterTextChanged = {
                val error = when {
                    // Example: "abc" has length 3, below MIN_PASSWORD_LENGTH of 8, so the
                    // too-short message shows; the value goes to the view model whichever branch
                    // runs.
                    it.toString().length < MIN_PASSWORD_LENGTH -> {
                        getString(DrareRioError.PASSWORD_IS_TOO_SHORT.titleRes)
                    }

                    else -> {
                        null
                    }
                }
                if (error != null) {
                    binding.newPasswordLayout.error = error
                } else {
                    binding.newPasswordLayout.isErrorEnabled = false
                }
                viewModel.onNewPasswordChanged(it.toString())
            },
        )
        binding.confirmPasswordInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // The keyboard's Done action submits and returns true to consume it; any other
                // action returns false so default handling goes on.
                EditorInfo.IME_ACTION_DONE -> {
                    viewModel.submit()
                    true
                }

                else -> {
                    false
                }
            }
        }
        binding.confirmPasswordInput.addTextChangedListener(
            afterTextChanged = {
                val password = it.toString()
                val passwordConfirmation = binding.newPasswordInput.text.toString()
                val error = when {
                    // Length is checked before equality, so a short confirmation shows too-short
                    // even when it matches; with new "password1" and confirm "password2", both are
                    // 9 long and the mismatch message shows.
                    password.length < MIN_PASSWORD_LENGTH -> {
                        getString(DrareRioError.PASSWORD_IS_TOO_SHORT.titleRes)
                    }

                    password != passwordConfirmation -> {
                        getString(DrareRioError.NEW_PASSWORD_DOESNT_MATCH.titleRes)
                    }

                    else -> {
                        null
                    }
                }
                if (error != null) {
                    binding.confirmPasswordLayout.error = error
                } else {
                    binding.confirmPasswordLayout.isErrorEnabled = false
                }
                viewModel.onNewPasswordRepeatChanged(it.toString())
            },
        )
        // The FAB and the Done key both call submit; the reducer decides whether the request goes
        // out.
        binding.fab.setOnClickListener { viewModel.submit() }
        binding.cancelButton.setOnClickListener { router.exit() }
    }

    private fun setupScrollAndAppBar() {
        binding.scrollView.applyVerticalPadding()
        binding.appBarLayout.applyTopMargin()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up and listeners attached before observation of state and events starts.
        setupScrollAndAppBar()
        bindListeners()
        observeViewModel()
    }

    companion object {
        /**
         * Also used by ChangePasswordReducer's validation, so the inline length check and the
         * button rule agree.
         */
        const val MIN_PASSWORD_LENGTH = 8
    }
}

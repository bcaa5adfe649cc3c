/*
 * A screen where the user confirms deleting their account by typing their login. Text changes and
 * button clicks go to DeleteAccountViewModel. Its state is rendered into the input, the delete
 * button and the progress indicator, and its events are shown as toasts. Once the state is
 * Success, the form gives way to the success layout. From then on, back presses, including the
 * toolbar's navigation button, open the bottom navigation screen instead of leaving.
 */
package ru.drarerio.app.ui.deleteaccount

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.fragment.applyTopMargin
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showShortToast
import com.github.terrakok.cicerone.Router
import routing.Injectable
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentDeleteAccountBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.navigation.screens.Screens

class DeleteAccountFragment : BaseFragment(R.layout.fragment_delete_account), Injectable, BackPressHandler {

    private val binding by viewBinding(FragmentDeleteAccountBinding::bind)

    override val router: Router
        get() = getGlobalRouter()

    private val viewModel: DeleteAccountViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureInsets()
        setupListeners()
        observeState()
    }

    override fun onBackPressed(): Boolean {
        // After a successful deletion the previous screen is not returned to; the bottom
        // navigation screen opens instead. Returning true always consumes the back press.
        if (isDeleted()) {
            openNextScreen()
        } else {
            router.exit()
        }
        return true
    }

    private fun observeState() {
        observeLiveData(viewModel.state.asLiveData(), ::renderState)
        observeLiveData(viewModel.events.asLiveData(), ::handleEvent)
    }

    private fun openNextScreen() {
        router.navigateTo(Screens.bottomNavigationScreen())
    }

    private fun renderState(state: DeleteAccountState) {
        when (state) {
            is DeleteAccountState.Data -> {
                // Each Data render switches back to the form layout, since Success is the only
                // state that shows the success layout.
                showSuccessState(isSuccess = false)
                renderLoading(state.isDeleteButtonLoading)
                binding.button1.isEnabled = state.isDeleteEnabled
                // The input is locked while the request runs, so the login cannot change
                // mid-request.
                binding.textInputLayout.isEnabled = !state.isDeleteButtonLoading
                binding.textInputLayout.helperText = getString(R.string.delete_account_x_account, state.login)
            }
            DeleteAccountState.Success -> showSuccessState(isSuccess = true)
        }
    }

    private fun renderLoading(isLoading: Boolean) {
        // While loading, the label is cleared and the progress indicator is shown. isInvisible
        // rather than isVisible keeps the indicator's space when it is hidden.
        binding.button1.text = if (isLoading) null else getString(R.string.button_continue)
        binding.progressIndicator.isInvisible = !isLoading
    }

    private fun showSuccessState(isSuccess: Boolean) {
        binding.linearLayout.isVisible = isSuccess
        binding.textInputLayout.isVisible = !isSuccess
        binding.frameLayout.isVisible = !isSuccess
    }

    private fun configureInsets() {
        binding.scrollView.applyVerticalPadding()
        binding.appBarLayout.applyTopMargin()
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        binding.textInputEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(text: Editable?) {
                    // Every edit sends the whole current text. Calling toString on a null Editable
                    // yields the string null.
                    viewModel.onLoginChanged(text = text.toString())
                }
            },
        )
        binding.button1.setOnClickListener {
            viewModel.onDeleteClick()
        }
        binding.button2.setOnClickListener {
            openNextScreen()
        }
    }

    private fun handleEvent(events: List<DeleteAccountEvent>) {
        // The batch is handed back to the view model before its toasts are shown.
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                is DeleteAccountEvent.ShowError -> showShortToast(event.error.titleRes)
            }
        }
    }

    /**
     * Reads the view model's current state value, not the last rendered one.
     */
    private fun isDeleted(): Boolean = viewModel.state.value is DeleteAccountState.Success
}

/*
 * Shows a bottom dialog where the user enters a promo code and sends it to PromocodeViewModel for
 * activation. The submit button is enabled only while the field holds non-blank text, and a click
 * or the keyboard's done action both go through submit. The view model's success, error and
 * loading streams then drive the screen. While loading, the button label is swapped for a progress
 * bar. Errors about the code itself appear on the field and all others in a snackbar, while
 * success locks the field, shows a congratulation dialog and calls callSuperDismiss.
 */
package ru.drarerio.app.ui.navigation.profile.buypro.promocode

import app.analytics.DrareRioAnalytics
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import ui.dialog.ResultDialog
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.model.ResultStatus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel as koinViewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogPromocodeBinding
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.InputAwareAlwaysExpandedBottomDialogFragment
import state.Event
import app.utils.ThemeManager
import app.ui.promocode.PromocodeViewModel

class PromocodeBottomDialogFragment : InputAwareAlwaysExpandedBottomDialogFragment() {

	override fun getDisabledViewId(): Int = R.id.coordinator_layout

	private val viewModel: DrareRioAnalytics by inject()

	private val binding by viewBinding(DialogPromocodeBinding::bind)
	private val sharedViewModel: PromocodeViewModel by koinViewModel()

	/**
	 * The inflater is cloned onto a themed context from ThemeManager, so the inflated views take
	 * that theme.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val themedContext: Context = ThemeManager.createThemedContext(requireActivity())
		return inflater.cloneInContext(themedContext).inflate(R.layout.dialog_promocode, container, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// setStyle must run before the dialog is created, which is why it is called here.
		setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// setupInputs runs first, so the button starts disabled before any loading state arrives.
		setupInputs()
		bindClickListeners()
		observeViewModel()
	}

	private fun showError(error: GenericError) {
		Snackbar.make(binding.coordinatorLayout, getString(error.titleRes), Snackbar.LENGTH_LONG).show()
	}

	private fun showCongratsDialog(description: String) {
		ResultDialog.Builder()
			.type(ResultStatus.CONGRATS)
			.message(description)
			.buildAndShow(requireContext())
	}

	private fun disableInput() {
		binding.editText.isEnabled = false
	}

	private fun bindClickListeners() {
		binding.submitButton.setOnClickListener { submit() }
	}

	private fun setupInputs() {
		binding.submitButton.isEnabled = false
		// AllCaps upper-cases typed and pasted text, so codes are entered in capitals.
		binding.editText.filters = arrayOf(InputFilter.AllCaps())
		binding.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
				// Whitespace-only input such as "  " counts as blank and keeps the button
				// disabled.
				val isInputEmpty: Boolean = query.isNullOrBlank()
				binding.submitButton.isEnabled = !isInputEmpty
			}

			override fun afterTextChanged(s: Editable?) {
			}
		})
		// The keyboard's "done" action submits the code
		binding.editText.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				submit()
				// Returning true consumes the done action, and any other action returns false so
				// the default handling applies.
				return@setOnEditorActionListener true
			}
			return@setOnEditorActionListener false
		}
	}

	private fun observeViewModel() {
		with(sharedViewModel) {
			observeLiveData(success, ::onSuccess)
			observeLiveData(error, ::onError)
			observeLiveData(loading, ::setLoading)
		}
	}

	private fun submit() {
		viewModel.analytics.trackSettingsOpen()
		if (isFragmentReady()) {
			// Requests are sent only when isFragmentReady passes, and null text is sent as an
			// empty string.
			sharedViewModel.activatePromocode(binding.editText.text?.toString() ?: "")
		}
	}

	private fun onError(event: Event<out GenericError>) {
		// A null from consume ends handling, so nothing is shown for that event.
		val err = event.consume() ?: return
		when (err) {
			// These three errors concern the entered code, so they are set as the field's inline
			// error.
			DrareRioError.PROMOCODE_EXPIRED,
			DrareRioError.PROMOCODE_HAS_ALREADY_BEEN_USED,
			DrareRioError.PROMOCODE_WAS_NOT_FOUND -> binding.editText.error = getString(err.titleRes)
			else -> showError(err)
		}
	}

	private fun onSuccess(event: Event<String>) {
		// The string payload is inserted into the congratulation message.
		val expDate = event.consume() ?: return
		disableInput()
		showCongratsDialog(getString(R.string.notes_import_end_authorize_successfully, expDate))
		callSuperDismiss()
	}

	private fun setLoading(loading: Boolean) {
		// Enablement is recomputed from both loading and text. For example, loading false with
		// text "ABC" enables the button, while loading false with an empty field keeps it off.
		binding.submitButton.isEnabled = !loading && !binding.editText.text.isNullOrBlank()
		when {
			// The label is cleared during loading so that only the progress bar signals the
			// pending request.
			loading -> binding.submitButton.text = ""
			else -> binding.submitButton.setText(R.string.promo_code_use)
		}
		binding.pb.visibility = if (loading) View.VISIBLE else View.GONE
	}
}

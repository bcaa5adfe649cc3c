/*
 * Holds a single text value editing screen shared by subclasses, which supply labels, validation,
 * input filters, length limit and the post-save action. onViewCreated binds texts, input
 * constraints and buttons, then observes four view-model streams. loading drives the save button
 * spinner. errorEvent shows an error either under the field or in a snackbar. successEvent calls
 * onValueSaved. screenState switches among a centered progress bar, an error view and the form.
 * The save button sends the typed text to viewModel.change, and the confirm button calls
 * updateScreenState(true).
 */
package ru.drarerio.app.ui.navigation.settings.changevalue

import app.analytics.DrareRioAnalytics
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import state.Event
import state.Resource
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import app.ui.fragment.applyTopMargin
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.observeLiveData
import app.ui.fragment.setFabEnabledWithTint
import app.utils.RegexInputFilter
import app.ui.model.ChangeValueItem
import org.koin.android.ext.android.inject
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentEditValueBinding
import ru.drarerio.app.ui.navigation.settings.base.BaseSettingsChildFragment
import app.navigation.screens.Screens
import app.ui.changevalue.ChangeValueViewModel

abstract class ChangeValueFragment : BaseSettingsChildFragment(2131558495) {

    override fun getDialogThemeId(): Int = 2131100574

    protected val binding by viewBinding(FragmentEditValueBinding::bind)

    abstract val viewModel: ChangeValueViewModel
    abstract val screenName: String

    protected val analyticsRouter: DrareRioAnalytics by inject()

    override fun getToolbar(): MaterialToolbar? = binding.toolbar

    @StringRes
    abstract fun getLabelRes(): Int

    @StringRes
    abstract fun getHelpTextRes(): Int?

    @StringRes
    abstract fun getHintTextRes(): Int?

    abstract fun isSkipVisible(): Boolean

    abstract fun getInputType(): Int?

    abstract fun getMaxLength(): Int

    abstract fun getValueFilter(): Regex?

    abstract fun applyValueState(
        canUserChangeValue: Boolean,
        isPro: Boolean,
    )

    abstract fun hideProgress()

    abstract fun onValueSaved()

    abstract fun isValidValue(value: String?): Boolean


    /**
     * The text watchers are installed before the observers. When restoreValue calls setText, that
     * change passes through isValidValue and updates the save button tint.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHint()
        setupTextWatchers()
        setupFabClick()
        setupSkipButton()
        setupConfirmButton()
        observeViewModel()
        configureScrolling()
    }

    private fun configureScrolling() {
        binding.scrollView.applyVerticalPadding()
        binding.changeValueAppbar.applyTopMargin()
    }

    /**
     * consume() returning null means nothing to show. Otherwise progress is hidden first, then the
     * error is routed by kind.
     */
    private fun displayError(event: Event<GenericError>) {
        event.consume()?.let { error ->
            hideProgress()
            when (error) {
                DrareRioError.FAILED_EMPTY_EMAIL,
                DrareRioError.WRONG_EMAIL_FORMAT,
                DrareRioError.EMAIL_ALREADY_EXISTS,
                DrareRioError.INVALID_EMAIL_DOMAIN,
                DrareRioError.DISPOSABLE_EMAIL_IS_NOT_SUPPORTED,
                DrareRioError.EMPTY_LOGIN,
                DrareRioError.WRONG_LOGIN_FORMAT,
                DrareRioError.LOGIN_ALREADY_EXISTS,
                DrareRioError.PROFILE_CHANGE_LOGIN_FAILED_THIS_IS_YOUR_CURRENT_LOGIN,
                DrareRioError.PROFILE_CHANGE_LOGIN_FAILED_LIMIT_REACHED -> {
                    // Field-related errors stay under the input until the next edit, when the
                    // reset watcher turns the error state off.
                    binding.ilValue.error = getLocalizedString(error.titleRes)
                }

                else -> {
                    // All other errors, including ones not listed above, go to a short snackbar.
                    showSnackbar(error)
                }
            }
        }
    }

    private fun restoreValue(value: String, previousValue: String) {
        val currentInput = binding.valueInput.text?.toString().orEmpty()
        val noValue = currentInput.isBlank()
        val isStillValueOnServer = currentInput == previousValue
        if (noValue || isStillValueOnServer) {
            binding.valueInput.setText(value)
            binding.valueInput.setSelection(
                binding.valueInput.text?.length ?: 0
            )
        }
    }

    private fun getInputText(): String {
        return binding.valueInput.text?.toString().orEmpty()
    }

    private fun setupTextWatchers(): TextWatcher {
        return with(binding.valueInput) {
            // Настройка InputFilter
            filters = buildList {
                getValueFilter()?.let { this += RegexInputFilter(it) }
                this += InputFilter.LengthFilter(getMaxLength())
            }.toTypedArray()
            // Настройка InputType
            getInputType()?.let { inputType = it }

            // Добавляем обработчики изменений
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun afterTextChanged(s: Editable) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The save button is enabled and tinted only while the current text passes
                        // the subclass check.
                        binding.fab.setFabEnabledWithTint(isValidValue(s?.toString()))
                    }
                }
            )

            // Обработчик для сброса ошибки при изменении текста
            val errorResetWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Any edit clears an inline error set by displayError.
                    binding.ilValue.isErrorEnabled = false
                }
            }
            addTextChangedListener(errorResetWatcher)
            errorResetWatcher
        }
    }

    private fun bindHint() {
        binding.ilValue.hint = getLocalizedString(getLabelRes())
        // A null hint resource leaves the helper text empty.
        binding.ilValue.helperText = getHintTextRes()?.let { getLocalizedString(it) }
        when (val helpText = getHelpTextRes()) {
            null -> binding.tvHelp.isVisible = false
            else -> {
                binding.tvHelp.text = getLocalizedString(helpText)
                binding.tvHelp.isVisible = true
            }
        }
    }

    private fun setupSkipButton() {
        // The extra block is shown only when the subclass asks for it. Tapping it opens the
        // purchase screen tagged with this screen's name.
        if (isSkipVisible()) {
            binding.proFeatureBinding.root.isVisible = true
            binding.proFeatureBinding.supportButtonLayout.buttonSupport.text = getLocalizedString(2131951718)
            binding.proFeatureBinding.root.setOnClickListener {
                router.navigateTo(Screens.buyProScreen(analyticsRouter, screenName, false))
            }
        } else {
            binding.proFeatureBinding.root.isVisible = false
        }
    }

    private fun setupFabClick() {
        binding.fab.setOnClickListener {
            submitValue()
        }
    }

    private fun setupConfirmButton() {
        binding.button.text = getLocalizedString(2131952639)
        binding.button.setOnClickListener {
            requestConfirm()
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            observeLiveData(loading, ::setFabLoading)
            observeLiveData(errorEvent, ::displayError)
            observeLiveData(successEvent, ::valueChangedSuccessEvent)
            observeLiveData(screenState, ::setUiData)
        }
    }

    private fun requestConfirm() {
        viewModel.updateScreenState(true)
    }

    private fun submitValue() {
        viewModel.change(getInputText())
    }

    private fun setValueVisible(isVisible: Boolean) {
        binding.ilValue.isVisible = isVisible
        // The help text and extra block are toggled only when they exist, so hidden ones stay
        // hidden as bindHint and setupSkipButton left them.
        if (getHelpTextRes() != null) {
            binding.tvHelp.isVisible = isVisible
        }
        if (isSkipVisible()) {
            binding.proFeatureBinding.root.isVisible = isVisible
        }
        binding.containerFab.isVisible = isVisible
    }

    private fun setErrorViewVisible(
        isVisible: Boolean,
        @StringRes title: Int? = null,
    ) {
        if (isVisible) {
            // A missing error title falls back to a default string.
            binding.titleView.text = getLocalizedString(title ?: 2131952513)
        }
        binding.containerError.isVisible = isVisible
    }

    private fun setFabLoading(isLoading: Boolean) {
        // While loading, the icon is removed so only the spinner shows, and the input is locked.
        // Once loading ends, the button is re-enabled only if the current text is valid.
        binding.fab.setImageDrawable(if (isLoading) null else ContextCompat.getDrawable(requireContext(), 2131231024))
        binding.fab.isEnabled = !isLoading && isValidValue(getInputText())
        binding.ilValue.isEnabled = !isLoading
        // isInvisible keeps the spinner's space in the layout, so the button does not shift.
        binding.pbFab.isInvisible = !isLoading
    }

    private fun setCenterLoading(isLoading: Boolean) {
        binding.pbCenter.isVisible = isLoading
    }

    private fun setUiData(data: Resource<ChangeValueItem>) {
        when (data) {
            is Resource.Loading -> {
                setValueVisible(false)
                setErrorViewVisible(false)
                setCenterLoading(true)
            }

            is Resource.Success -> {
                // Success with null data still reveals the form but leaves the input untouched. A
                // null isUserPro is treated as false.
                data.data?.apply {
                    applyValueState(
                        canUserChangeValue = canUserEditValue,
                        isPro = isUserPro ?: false
                    )
                    restoreValue(value = value, previousValue = previousValue)
                }
                setCenterLoading(false)
                setErrorViewVisible(false)
                setValueVisible(true)
            }

            is Resource.Error -> {
                setValueVisible(false)
                setCenterLoading(false)
                setErrorViewVisible(true, data.error?.titleRes)
            }
        }
    }

    private fun showSnackbar(error: GenericError) {
        Snackbar.make(binding.root, getLocalizedString(error.titleRes), Snackbar.LENGTH_SHORT).show()
    }

    private fun valueChangedSuccessEvent(event: Event<Unit>) {
        event.consume()?.let {
            onValueSaved()
        }
    }

}

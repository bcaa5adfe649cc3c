/*
 * Login-change screen built on the shared change-value fragment. It supplies texts, length limits
 * and a character filter, and reacts to view-model state through applyValueState. That call stores
 * the pro and change-allowed flags, which isValidValue and onValueSaved read later. So until the
 * state arrives, every value is invalid. After the screen is paused, the next resume asks the view
 * model to update the screen state again.
 */
package ru.drarerio.app.ui.navigation.settings.login

import account.ChangeLoginViewModel
import androidx.core.view.isVisible
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.settings.changevalue.ChangeValueFragment

class ChangeLoginFragment : ChangeValueFragment() {

    override val viewModel: ChangeLoginViewModel by viewModel()

    /**
     * Set in onPause and cleared in onResume, so the first resume after creation does not trigger
     * an update.
     */
    private var keyboardPending = false
    private var isPro = false
    private var canUserChangeValue = false

    override val screenName: String get() = "settings_change_login"
    override fun getTitleRes(): Int = R.string.login
    override fun getLabelRes(): Int = R.string.login
    override fun getHintTextRes(): Int? = R.string.hint_enter_login
    override fun getHelpTextRes(): Int? = null
    val minLength: Int get() = 3
    override fun getMaxLength(): Int = 16
    override fun isSkipVisible(): Boolean = true
    override fun getInputType(): Int? = null

    /**
     * Null counts as length 0 and fails. "abc" (3) and a 16-character login pass, and 17
     * characters fail. Any length still fails while canUserChangeValue is false.
     */
    override fun isValidValue(value: String?): Boolean {
        val len = value?.length ?: 0
        return len in minLength..getMaxLength() && isUserChangeAllowed()
    }

    /**
     * One-character class: Latin letters, digits, underscore, hyphen, the Cyrillic range А–я, plus
     * Ё and ё, which lie outside that range.
     */
    override fun getValueFilter(): Regex? = Regex("[A-Za-z0-9ЁёА-я_-]")

    override fun hideProgress() {
        analyticsRouter.logEnd()
    }

    override fun onValueSaved() {
        // Logs the pro flag stored by the latest applyValueState, then leaves the screen.
        analyticsRouter.logProStatus(isPro)
        router.exit()
    }

    override fun applyValueState(canUserChangeValue: Boolean, isPro: Boolean) {
        this.isPro = isPro
        this.canUserChangeValue = canUserChangeValue

        // Pro users always get an editable input and the save button, with the limit text hidden.
        if (isPro) {
            binding.input.isEnabled = true
            binding.header.viewProFeaturesDescriptionLimit.isVisible = false
            binding.header.title.text = getLocalizedString(R.string.myshowspro_name)
            binding.fab.isVisible = true

        } else {
            if (canUserChangeValue) {
                binding.input.isEnabled = true
                binding.header.viewProFeaturesDescriptionLimit.text = getLocalizedString(R.string.disclaimer_login_wrong)
                binding.fab.isVisible = true
            } else {
                binding.input.isEnabled = false
                binding.header.viewProFeaturesDescriptionLimit.text = getLocalizedString(R.string.disclaimer_login_pro)
                binding.fab.isVisible = false
            }
            // Both non-pro cases show the disclaimer; only its text and whether editing is enabled
            // differ.
            binding.header.viewProFeaturesDescriptionLimit.isVisible = true
            binding.header.title.text = getLocalizedString(R.string.change_login)
        }
    }

    override fun onResume() {
        super.onResume()
        if (keyboardPending) {
            keyboardPending = false
            viewModel.updateScreenState(false)
        }
    }

    override fun onPause() {
        super.onPause()
        keyboardPending = true
    }

    fun isUserChangeAllowed() = canUserChangeValue

}

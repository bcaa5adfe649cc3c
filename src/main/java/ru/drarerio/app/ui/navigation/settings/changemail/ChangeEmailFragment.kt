/*
 * Provides the email variant of the shared edit-value screen, supplying its labels, email
 * validation, input limits and what happens after a save. The parent fragment drives the view and
 * calls these overrides. The one piece of state is the flag passed through create(). When that
 * flag is set, a successful save replaces this screen with the password reminder screen. Otherwise
 * the router simply exits.
 */
package ru.drarerio.app.ui.navigation.settings.changemail

import android.os.Bundle
import android.text.InputType
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.ui.fragment.isValidEmail
import changeemail.ChangeEmailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.ui.navigation.settings.changevalue.ChangeValueFragment
import app.navigation.screens.Screens

class ChangeEmailFragment : ChangeValueFragment() {

  companion object {
    private const val ARG_FROM_CHANGE_PASSWORD = "ARG_FROM_CHANGE_PASSWORD"

    /**
     * This is the only place the flag argument is written, so instances must be built here; a
     * fragment recreated by the system gets the same arguments bundle back.
     */
    fun create(fromChangePassword: Boolean): ChangeEmailFragment {
      return ChangeEmailFragment().apply {
        arguments = Bundle().apply {
          putBoolean(ARG_FROM_CHANGE_PASSWORD, fromChangePassword)
        }
      }
    }
  }

  override val viewModel: ChangeEmailViewModel by viewModel()

  /**
   * requireArguments() throws without a bundle, and a missing key yields null, which makes the
   * Boolean cast throw. Lazy without locking assumes main-thread access.
   */
  private val fromChangePassword: Boolean by lazy(LazyThreadSafetyMode.NONE) {
    requireArguments().get(ARG_FROM_CHANGE_PASSWORD) as Boolean
  }

  override val screenName: String
    get() = "settings_change_email"

  /**
   * Email is always editable here: both flags are ignored, so every successful load enables the
   * input and shows the save button.
   */
  override fun applyValueState(canUserChangeValue: Boolean, isPro: Boolean) {
    binding.valueInput.isEnabled = true
    binding.fab.isVisible = true
  }

  @StringRes
  override fun getTitleRes(): Int {
    return 2131951970
  }

  override fun getHelpTextRes(): Int? {
    return null
  }

  @StringRes
  override fun getLabelRes(): Int {
    return 2131951970
  }

  @StringRes
  override fun getHintTextRes(): Int? {
    // The helper text under the field depends on which flow opened the screen.
    return if (fromChangePassword) {
      2131951809
    } else {
      2131951981
    }
  }

  /**
   * Null input counts as invalid, and the parent then keeps the save button disabled.
   */
  override fun isValidValue(value: String?): Boolean {
    return value != null && value.isValidEmail()
  }

  override fun getInputType(): Int? {
    return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
  }

  override fun getMaxLength(): Int {
    return 320
  }

  override fun getValueFilter(): Regex? {
    return null
  }

  override fun isSkipVisible(): Boolean {
    return false
  }

  override fun hideProgress() {
    analyticsRouter.logDrawerOpened()
  }

  /**
   * replaceScreen in openNextScreen swaps this screen out, so going back from the reminder does
   * not return to the email form.
   */
  override fun onValueSaved() {
    analyticsRouter.logLoginStarted()
    if (fromChangePassword) {
      openNextScreen()
    } else {
      router.exit()
    }
  }

  private fun openNextScreen() {
    router.replaceScreen(
      Screens.remindPasswordScreen(analyticsRouter, screenName, preferences.email, fromChangeEmail = true)
    )
  }

}

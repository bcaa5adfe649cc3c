/*
 * Shows one settings section as a list and turns taps on its rows into navigation, dialogs or
 * saved values. The section name comes from the fragment arguments and selects both the toolbar
 * title and the SettingsViewModel parameter. The view model's items feed a delegation adapter,
 * whose callbacks route back to the click handlers here. Its LiveData streams drive the progress
 * indicators, error toasts, theme changes, activity recreation and the logout flow. Items are
 * reloaded on every resume, whenever a ChangeValueFragment view is destroyed, and when an avatar
 * result arrives. A local Cicerone navigator is attached only between onResume and onPause.
 */
package ru.drarerio.app.ui.navigation.settings

import app.diff.ListDelegationAdapter
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import state.Event
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.adapters.DividerDelegate
import app.ui.adapters.SettingButtonDelegate
import app.ui.adapters.SettingButtonWithSubTextDelegate
import app.ui.adapters.SettingSwitcherAdapter
import app.ui.adapters.SettingTextAdapterDelegate
import app.ui.adapters.SettingTextButtonDelegate
import app.ui.adapters.SettingsImageButtonDelegate
import app.ui.adapters.SingleChoiceDelegate
import dev.chrisbanes.insetter.applyInsetter
import app.ui.base.ContainerCache
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.drarerio.app.ui.navigation.settings.changevalue.ChangeValueFragment
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.scrollToTopIfBelow
import app.ui.fragment.showChangeAvatarSheet
import app.ui.fragment.showLongToast
import app.ui.fragment.showShortToast
import ui.headers.SettingHeaderDelegate
import app.content.ImageLoader
import app.ui.model.SettingSwitcherItem
import app.ui.model.SettingTextItem
import app.ui.model.SettingsImageButtonItem
import app.ui.model.SettingsSingleChoiceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.analytics.FileLogger
import app.model.AssistantAction
import app.model.ProFeature
import app.model.SettingsItem
import app.model.SettingsItem.*
import app.ui.base.BackPressHandler
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.App
import ru.drarerio.app.ConsentManager
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentSettingsBinding
import ru.drarerio.app.ui.navigation.settings.base.BaseSettingsChildFragment
import app.navigation.screens.Screens
import app.domain.models.SettingsSection
import app.utils.UrlFactory
import app.utils.ThemeManager
import app.utils.getSpanCount
import settings.SettingsViewModel

class SettingsFragment : BaseSettingsChildFragment(R.layout.fragment_settings), BackPressHandler {

    /**
     * requireArguments throws when the fragment has no arguments, and valueOf throws
     * IllegalArgumentException when the stored name matches no SettingsSection constant. The lazy
     * does no locking, so the first read must happen on a single thread.
     */
    private val screen by lazy(LazyThreadSafetyMode.NONE) {
        SettingsSection.valueOf(requireArguments().get(ARGUMENT_SETTINGS_SCREEN_NAME) as String)
    }

    private val binding: FragmentSettingsBinding
        by viewBinding(FragmentSettingsBinding::bind)

    override fun getToolbar(): MaterialToolbar? = binding.toolbar

    /**
     * The when is used as a value over the enum, so a new SettingsSection constant stops compiling
     * until it gets a title here.
     */
    override fun getTitleRes(): Int = when (screen) {
            SettingsSection.MAIN -> R.string.app_settings
            SettingsSection.GENERAL -> R.string.settings_general
            SettingsSection.PRIVACY -> R.string.settings_privacy
            SettingsSection.APPEARANCE -> R.string.settings_appearance
        }

    /**
     * Returning false means this fragment never consumes a back press.
     */
    override fun onBackPressed(): Boolean = false

    override val router: Router
        get() = getGlobalRouter()

    /**
     * The section is passed to the view model as a Koin parameter, so creating the view model
     * reads the arguments through screen.
     */
    private val viewModel: SettingsViewModel by viewModel { parametersOf(screen) }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Holds the latest countdown toast so that the next tap can cancel it before showing another.
     */
    private var toast: Toast? = null
    /**
     * easterEggTaps counts taps on the version row that arrive close together. lastTapTime is the
     * wall-clock time of the previous tap in milliseconds; it starts at 0, so the first tap always
     * counts as a fresh start.
     */
    private var easterEggTaps = 0
    private var lastTapTime = 0L

    /**
     * Ten taps, each within 1000 ms of the one before, toggle test mode. The window is measured
     * between consecutive taps, not over the whole sequence.
     */
    private val easterEggTapsToUnlock = 10
    private val easterEggTapWindowMs = 1000L

    /**
     * Built lazily because requireActivity only works once the fragment is attached. It places
     * screens into R.id.fragment_container through this fragment's child fragment manager.
     */
    private val navigator by lazy {
        AppNavigator(requireActivity(), R.id.fragment_container, childFragmentManager)
    }

    private val ciceroneHolder: ContainerCache by inject()

    private val containerName: String
        get() = "settings"

    /**
     * The Cicerone is looked up from ContainerCache under the fixed name "settings" on every
     * access, not stored in a field.
     */
    private val cicerone: Cicerone<Router>
        get() = ciceroneHolder.getOrCreate(containerName)

    private val navigatorHolder: NavigatorHolder
        get() = cicerone.getNavigatorHolder()

    /**
     * Read from preferences on each access, so a change in Pro status applies to the next click
     * without reloading items.
     */
    private val hasPremium: Boolean
        get() = preferences.isPro

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The avatar sheet must post its result to childFragmentManager under this same key. The
        // listener is tied to this fragment's lifecycle.
        childFragmentManager.setFragmentResultListener("arg_profile_change_avatar_result", this, ::onAvatarResult)
        // The change login and change e-mail screens are added over this one, which stays resumed:
        // their closing, not a resume, reloads the values shown.
        requireActivity().supportFragmentManager.registerFragmentLifecycleCallbacks(changeScreenClosed, true)
    }

    /**
     * Registered with recursive set to true, so it also fires for ChangeValueFragment instances
     * nested in child managers of the activity's fragment manager.
     */
    private val changeScreenClosed = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is ChangeValueFragment) viewModel.updateItems()
        }
    }

    /**
     * Unregistered before super so that the activity-level manager stops holding this callback,
     * which references viewModel, once this fragment is gone.
     */
    override fun onDestroy() {
        requireActivity().supportFragmentManager.unregisterFragmentLifecycleCallbacks(changeScreenClosed)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Cicerone applies commands for this holder only while a navigator is set.
        navigatorHolder.setNavigator(navigator)
        // Runs on every resume; screens added over this one do not pause it (see onCreate).
        viewModel.updateItems()
    }

    override fun onPause() {
        // Removed before super.onPause. Until onResume sets the navigator again, Cicerone keeps
        // the commands instead of applying them to a paused fragment's child manager.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Only the change-avatar type is handled, so any other image button type throws here and needs
     * its own branch.
     */
    private fun onImageItemClick(setting: SettingsImageButtonItem) {
        when (setting.type) {
            BUTTON_IMAGE_CHANGE_AVATAR -> {
                showChangeAvatarSheet(analytics, screen.analyticsTag)
            }

            else -> throw IllegalArgumentException("Type '${setting.type.name}' can't be handled as image button type")
        }
    }

    private fun showProRequiredDialog() {
        // The tag joins the fully qualified class name and the section name, for example "<class
        // name>_PRIVACY". Each section therefore reports its own dialog source.
        showBuyProDialogWithTag(ProFeature.SETTINGS, "${SettingsFragment::class.java.name}_${screen.name}")
    }

    /**
     * The Pro check comes first, so a gated button without Pro shows the purchase dialog and does
     * nothing else. The three token types are no-ops here because tryHandleButtonClick performs
     * them. Any type not listed throws.
     */
    private fun handleButtonClick(buttonType: SettingsItem, isProRequired: Boolean) {
        if (isProRequired && !hasPremium) {
            showProRequiredDialog()
        } else {
            when (buttonType) {
                BUTTON_GENERAL -> openGeneral()
                BUTTON_PRIVACY -> openPrivacy()
                BUTTON_APPEARANCE -> openAppearance()

                BUTTON_ASK_QUESTION -> openAskQuestion()
                BUTTON_LOGOUT -> showLogoutDialog()
                BUTTON_SEND_LOGS -> sendLogs()
                BUTTON_CLEAR_LOGS -> clearLogs()
                BUTTON_SUBSCRIBE_TO_CALENDAR -> openCalendarSubscription()
                BUTTON_AD_SETTINGS -> openAdSettings()

                BUTTON_OPEN_WEBSITE -> openWebsite()
                BUTTON_OPEN_NOTIFICATION -> openNotifications()
                BUTTON_OPEN_LICENCES -> openLicences()
                BUTTON_INVALIDATE_ACCESS_TOKEN,
                BUTTON_INVALIDATE_ACCESS_TOKEN_EXPIRATION_DATE,
                BUTTON_INVALIDATE_REFRESH_TOKEN -> {
                    // no op
                }

                BUTTON_DELETE_ACCOUNT -> showDeleteAccountDialog()
                BUTTON_CHANGE_PASSWORD -> openChangePassword()
                else -> throw IllegalArgumentException("Type '${buttonType.name}' can't be handled as button type")
            }
        }
    }

    /**
     * Returns true when this call handled the click itself, either by showing the Pro dialog or by
     * changing a token. It returns false for the listed ordinary buttons and follows App.isDebug
     * for BUTTON_OPEN_WEBSITE. Unlisted types throw, so both handlers need a branch for each new
     * button type.
     */
    private fun tryHandleButtonClick(buttonType: SettingsItem, isProRequired: Boolean): Boolean {
        if (isProRequired && !hasPremium) {
            showProRequiredDialog()

            return true
        } else {
            when (buttonType) {
                BUTTON_INVALIDATE_ACCESS_TOKEN -> {
                    invalidateAccessToken()

                    return true
                }

                BUTTON_INVALIDATE_REFRESH_TOKEN -> {
                    invalidateRefreshToken()

                    return true
                }

                BUTTON_INVALIDATE_ACCESS_TOKEN_EXPIRATION_DATE -> {
                    invalidateAccessTokenExpiration()

                    return true
                }

                BUTTON_OPEN_WEBSITE -> {
                    if (App.isDebug) {
                        requireContext()

                        return true
                    } else {
                        return false
                    }
                }

                BUTTON_GENERAL,
                BUTTON_PRIVACY,
                BUTTON_APPEARANCE,

                BUTTON_ASK_QUESTION,
                BUTTON_LOGOUT,
                BUTTON_SEND_LOGS,
                BUTTON_CLEAR_LOGS,
                BUTTON_SUBSCRIBE_TO_CALENDAR,
                BUTTON_AD_SETTINGS,

                BUTTON_OPEN_NOTIFICATION,
                BUTTON_OPEN_LICENCES,
                BUTTON_CHANGE_PASSWORD,

                -> return false

                else -> {
                    throw IllegalArgumentException("Type '${buttonType.name}' can't be handled as button type")
                }
            }
        }
    }

    /**
     * Only the login and e-mail rows are handled; each opens its screen through the global router,
     * and any other type throws.
     */
    private fun handleTextButton(textButton: SettingsItem) {
        when (textButton) {
            BUTTON_TEXT_CHANGE_LOGIN -> openChangeLogin()
            BUTTON_TEXT_CHANGE_EMAIL -> openChangeEmail()
            else -> throw IllegalArgumentException("Type '${textButton.name}' can't be handled as text button type")
        }
    }

    /**
     * Stores the literal text "null" as the access token, then shows a success toast.
     */
    private fun invalidateAccessToken() {
        preferences.setAccessToken("null")

        showLongToast(R.string.succeeded)
    }

    /**
     * Sets the stored expiresIn to 1, then shows a success toast.
     */
    private fun invalidateAccessTokenExpiration() {
        preferences.setExpiresIn(1L)

        showLongToast(R.string.succeeded)
    }

    /**
     * Stores the literal text "null" as the refresh token, then shows a success toast.
     */
    private fun invalidateRefreshToken() {
        preferences.setRefreshToken("null")

        showLongToast(R.string.succeeded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpInsets()

        // Each delegate's callback routes to a handler in this fragment. Text buttons pass false
        // for isProRequired, so they are never gated. SettingButtonDelegate receives both the
        // plain handler and the Boolean-returning one.
        val adapter = ListDelegationAdapter(
            SettingHeaderDelegate(),
            SettingButtonDelegate(
                { item -> handleButtonClick(item.type, item.isProRequired) },
                { item -> tryHandleButtonClick(item.type, item.isProRequired) },
            ),
            SettingButtonWithSubTextDelegate { type -> handleTextButton(type) },
            SettingTextButtonDelegate { item -> handleButtonClick(item.type, false) },
            SingleChoiceDelegate { item -> onOptionItemClick(item) },
            SettingSwitcherAdapter { item -> onToggleItemClick(item) },
            SettingTextAdapterDelegate { item -> onVersionClicked(item) },
            DividerDelegate(),
            SettingsImageButtonDelegate(imageLoader) { item -> onImageItemClick(item) },
        )

        with(binding) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
            recyclerView.overScrollMode = getSpanCount()

            with(viewModel) {
                // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
                // The first indicator is hidden only once a non-empty list arrives; an empty list
                // leaves it showing.
                getItems().asLiveData().observe(viewLifecycleOwner) { items ->
                    if (items.isNotEmpty() && firstProgressIndicator.isVisible) {
                        firstProgressIndicator.isVisible = false
                    }

                    adapter.submitList(items)
                }

                // pageTitle events recreate the activity, messageRes events carry a theme id, and
                // completed events run the logout navigation.
                observeLiveData(loading, ::changeLoadingState)
                observeLiveData(pageTitle, ::applyLanguage)
                observeLiveData(messageRes, ::applyTheme)
                observeLiveData(error, ::displayError)
                observeLiveData(completed, ::userLoggedOut)
            }
        }
    }

    /**
     * A toast is shown only when consume returns the error; a null result shows nothing.
     */
    private fun displayError(errorEvent: Event<out GenericError>) {
        errorEvent.consume()?.also { showShortToast(getLocalizedString(it.titleRes)) }
    }

    private fun onOptionItemClick(item: SettingsSingleChoiceItem) {
        if (item.isProRequired && !hasPremium) {
            showProRequiredDialog()
        } else {
            showOptionsDialog(item)
        }
    }

    /**
     * Saves the inverse of the state the item currently shows, so a row showing on saves off.
     */
    private fun onToggleItemClick(item: SettingSwitcherItem) {
        if (item.isProRequired && !hasPremium) {
            showProRequiredDialog()
        } else {
            viewModel.saveSwitcher(item.type, !item.isSelected)
        }
    }

    /**
     * The list is padded at top and bottom for the system bars and cutout, so its content can
     * scroll beneath them. The toolbar and the second indicator only get a top margin for the
     * status bar and cutout.
     */
    private fun setUpInsets() {
        binding.recyclerView.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding(top = true, bottom = true)
            }
        }
        binding.firstProgressIndicator.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }

        binding.toolbar.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                margin(top = true)
            }
        }
        binding.secondProgressIndicator.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                margin(top = true)
            }
        }
    }

    private fun openChangeLogin() {
        router.navigateTo(Screens.changeLoginScreen(analytics, screen.analyticsTag))
    }

    private fun openAskQuestion() {
        router.navigateTo(Screens.feedbackScreen(analytics, screen.analyticsTag, AssistantAction.ASK_QUESTION, null))
    }

    private fun openChangeEmail() {
        router.navigateTo(Screens.changeEmailScreen(analytics, screen.analyticsTag, false))
    }

    /**
     * When the stored e-mail is blank, the change-email screen opens with the flag set to true
     * instead of the password screen.
     */
    private fun openChangePassword() {
        if (preferences.email.isBlank()) {
            router.navigateTo(Screens.changeEmailScreen(analytics, screen.analyticsTag, true))
        } else {
            router.navigateTo(Screens.changePasswordScreen(analytics, screen.analyticsTag))
        }
    }

    private fun openGeneral() {
        router.navigateTo(Screens.settingsScreen(analytics, screen.analyticsTag, SettingsSection.GENERAL))
    }

    private fun openPrivacy() {
        router.navigateTo(Screens.settingsScreen(analytics, screen.analyticsTag, SettingsSection.PRIVACY))
    }

    private fun openAppearance() {
        router.navigateTo(Screens.settingsScreen(analytics, screen.analyticsTag, SettingsSection.APPEARANCE))
    }

    private fun openLicences() {
        router.navigateTo(Screens.licensesScreen())
    }

    private fun openNotifications() {
        router.navigateTo(Screens.appNotificationSettingsAction())
    }

    private fun openAdSettings() {
        // The privacy options form is shown with null as its second argument.
        ConsentManager.getInstance(requireContext()).showPrivacyOptionsForm(requireActivity(), null)
    }

    /**
     * When loading starts with an empty or missing adapter, the first indicator shows in place of
     * the list. With, say, 12 items already shown, the second indicator appears instead. Finishing
     * a load hides both indicators.
     */
    private fun changeLoadingState(isLoading: Boolean) {
        if (isLoading) { // TODO: Why loading?
            if (binding.recyclerView.adapter == null || binding.recyclerView.adapter?.itemCount == 0) {
                binding.firstProgressIndicator.isVisible = true
            } else {
                binding.secondProgressIndicator.isVisible = true
            }
        } else {
            binding.firstProgressIndicator.isVisible = false
            binding.secondProgressIndicator.isVisible = false
        }
    }

    private fun showOptionsDialog(item: SettingsSingleChoiceItem) {
        with(getLocalizedResources()) {
            // String resource ids are preferred; only when that list is null are the plain strings
            // used. currentValuePosition marks the preselected row.
            val items = item.availableTitlesStringRes?.map {
                getString(it)
            }?.toTypedArray() ?: item.availableTitlesString.toTypedArray()

            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(item.dialogTitle))
                .setSingleChoiceItems(items, item.currentValuePosition) { dialog, which ->
                    dialog.dismiss()
                    // The item's type is the preference key, and the value is the chosen
                    // index.
                    viewModel.saveSingleChoice(item.type, which)
                }
                .show()
        }
    }

    /**
     * Only a positive button is set, so any other way of closing the dialog leaves the user logged
     * in.
     */
    private fun showLogoutDialog() {
        with(requireContext()) {
            MaterialAlertDialogBuilder(this)
                .setTitle(getLocalizedString(R.string.menu_logout_dialog_title))
                .setMessage(getLocalizedString(R.string.menu_logout_dialog_message))
                .setPositiveButton(getLocalizedString(R.string.action_yes)) { _, _ ->
                    viewModel.logout()
                }
                .show()
        }
    }

    /**
     * Confirming only opens the delete-account screen; nothing is deleted here.
     */
    private fun showDeleteAccountDialog() {
        with(requireContext()) {
            MaterialAlertDialogBuilder(this)
                .setTitle(getLocalizedString(R.string.settings_delete_account))
                .setMessage(getLocalizedString(R.string.settings_delete_confirmation_question))
                .setPositiveButton(getLocalizedString(R.string.continue_tag)) { _, _ ->
                    router.navigateTo(Screens.deleteAccountScreen(analytics, screen.analyticsTag))
                }
                .show()
        }
    }

    /**
     * The theme is applied after a 200 ms delay inside lifecycleScope. If the fragment is
     * destroyed within that time, the coroutine is cancelled and the theme is not set.
     */
    private fun applyTheme(event: Event<Int>) {
        event.consume()?.also { theme ->
            lifecycleScope.launch {
                delay(200)

                ThemeManager.setTheme(requireContext(), theme)
            }
        }
    }

    /**
     * The event's string is not used; consuming it only triggers the activity recreation.
     */
    private fun applyLanguage(event: Event<String>) {
        event.consume()?.also { requireActivity().recreate() }
    }

    /**
     * The share URI is fetched on the IO dispatcher, then views and the toast are updated on Main.
     * A null URI means there is nothing to share.
     */
    private fun sendLogs() {
        changeLoadingState(true)

        lifecycleScope.launch(Dispatchers.IO) {
            val uri = FileLogger.getShareUri()

            launch(Dispatchers.Main) {
                changeLoadingState(false)

                if (uri == null) {
                    Toast.makeText(
                        requireContext(),
                        R.string.settings_worning_not_data_to_send,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    router.navigateTo(Screens.shareFileAction(uri, getString(R.string.settings_choose_where_to_send)))
                }
            }
        }
    }

    /**
     * Only the row whose header is R.string.app_version counts toward the tap sequence.
     */
    private fun onVersionClicked(item: SettingTextItem) {
        if (item.header == R.string.app_version) {
            onEasterEggClick()
        }
    }

    @SuppressLint("ShowToast")
    private fun onEasterEggClick() {
        // Trace: tap 1 after a pause sets the count to 1. Taps 5 to 9 show a countdown, for
        // example 10 minus 5 leaves 5. Tap 10 toggles test mode. Taps 2 to 4, and any tap past 10,
        // match no branch and show nothing. A gap of a second or more restarts the count at 1.
        if (System.currentTimeMillis() - lastTapTime < easterEggTapWindowMs) {
            easterEggTaps++
            when (easterEggTaps) {
                in 5 until easterEggTapsToUnlock -> {
                    val remaining = easterEggTapsToUnlock - easterEggTaps
                    // The quantity string receives remaining twice, once to pick the plural form
                    // and once as its format argument.
                    val message = resources.getQuantityString(
                        if (preferences.isTestModeEnabled) R.plurals.settings_easter_egg_taps_preview else R.plurals.settings_easter_egg_taps,
                        remaining,
                        remaining,
                    )
                    toast?.cancel()
                    toast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
                    toast?.show()
                }

                easterEggTapsToUnlock -> {
                    toast?.cancel()
                    Toast.makeText(
                        requireContext(),
                        if (preferences.isTestModeEnabled) R.string.settings_easter_egg_restored_preview else R.string.settings_easter_egg_restored,
                        Toast.LENGTH_SHORT,
                    ).show()
                    viewModel.userToggledTestMode()
                    // The Handler is not tied to the lifecycle, which is why scrollToTop checks
                    // isFragmentReady before touching the binding 800 ms later.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { scrollToTop() },
                        800,
                    )
                }
            }
        } else {
            easterEggTaps = 1
        }
        lastTapTime = System.currentTimeMillis()
    }

    private fun scrollToTop() {
        if (isFragmentReady()) {
            binding.recyclerView.scrollToTopIfBelow()
        }
    }

    /**
     * The logs are reset on the IO dispatcher, then the loading state is cleared and a toast shown
     * on Main.
     */
    private fun clearLogs() {
        changeLoadingState(true)

        lifecycleScope.launch(Dispatchers.IO) {
            FileLogger.resetLogs()

            launch(Dispatchers.Main) {
                changeLoadingState(false)

                Toast.makeText(requireContext(),
                        R.string.settings_not_data_to_send,
                        Toast.LENGTH_SHORT
                    ).show()
            }
        }
    }

    /**
     * Builds a webcal address from the host of the web target URL and the stored iCal token. The
     * address is URL-encoded into the cid parameter of the Google Calendar link.
     */
    private fun openCalendarSubscription() {
        openLinkWithRouter(
            router,
            screen.analyticsTag,
            "https://calendar.google.com/calendar/r?cid=${Uri.encode("webcal://${UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).host}/int/ical/${preferences.icalToken}.ics")}",
            false,
            imageLoader,
            analytics,
        )
    }

    /**
     * The activity is recreated first, then the global router's root is replaced with the
     * authorization host screen with openSignUp set to false.
     */
    private fun userLoggedOut(event: Event<Unit>) {
        event.consume()?.also {
            requireActivity().recreate()
            router.newRootScreen(Screens.authorizationHostScreen(analytics, screen.analyticsTag, openSignUp = false))
        }
    }

    /**
     * The image path is not read; any avatar result simply reloads the items.
     */
    private fun onAvatarChanged(imagePath: String) {
        viewModel.updateItems()
    }

    /**
     * Reads the result under the same key the listener was registered with; a missing string does
     * nothing.
     */
    private fun onAvatarResult(requestKey: String, result: Bundle) {
        result.getString("arg_profile_change_avatar_result")?.also(::onAvatarChanged)
    }

    /**
     * Uses the fixed tag "settings" rather than the section's analytics tag.
     */
    private fun openWebsite() {
        openLinkWithRouter(
            router,
            "settings",
            UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).toString(),
            false,
            imageLoader,
            analytics,
            false,
            false,
        )
    }

    companion object {
        private const val ARGUMENT_SETTINGS_SCREEN_NAME = "argSettingsScreenName"

        /**
         * Stores the enum's name as a string, which the screen property turns back into the enum
         * with valueOf.
         */
        fun newInstance(screen: SettingsSection): SettingsFragment {
            val fragment = SettingsFragment()

            fragment.arguments = Bundle().apply {
                putString(ARGUMENT_SETTINGS_SCREEN_NAME, screen.name)
            }

            return fragment
        }
    }

}

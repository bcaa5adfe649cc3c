/*
 * Shows the notifications screen: it renders NotificationsState from the view model and carries
 * out each NotificationEvent by reading the system notification status, launching the
 * POST_NOTIFICATIONS request, or opening the app's notification settings. Clicks and permission
 * results go back to the view model, so the fragment itself never decides the state. Both flows
 * are observed as LiveData on the view lifecycle, so updates arrive only while the view exists.
 * Leaving through proceed clears the first-run flag and replaces this screen with the next one.
 */
package ru.drarerio.app.ui.welcome.notifications

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.asLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import app.env.RemoteConfigRepository
import app.ui.fragment.applyVerticalPadding
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentNotificationsBinding
import ru.drarerio.app.ui.common.BaseFragment

class NotificationsFragment : BaseFragment(R.layout.fragment_notifications) {

    private val binding by viewBinding(FragmentNotificationsBinding::bind)

    private val viewModel by viewModel<NotificationsViewModel>()

    /**
     * Despite its name, this is the remote-config source, and proceed asks it whether to route to
     * authorization.
     */
    private val permissionHelper by inject<RemoteConfigRepository>()

    /**
     * Assigned in onViewCreated, and it must be set before a RequestPermission event reaches
     * handleEvents.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    override fun isStatusBarStyleEnabled(): Boolean = true

    private fun requestPostNotificationsPermission(requestPermissionLauncher: ActivityResultLauncher<String>) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices return
        // without asking, and the reducer sends them to settings instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        if (shouldShowRationale) {
            launchPermissionRequest(requestPermissionLauncher)
        } else {
            launchPermissionRequest(requestPermissionLauncher)
        }
    }

    private fun launchPermissionRequest(requestPermissionLauncher: ActivityResultLauncher<String>) {
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun applyWindowInsets() = with(binding) {
        root.applyVerticalPadding()
    }

    private fun handleEvents(events: List<NotificationEvent>) {
        // The whole batch is handed back to the view model before any of its events is acted on.
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                NotificationEvent.RequestUpdate -> {
                    // Reads whether notifications are currently enabled for the app and reports
                    // that boolean to the view model.
                    viewModel.onNotificationsToggled(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled())
                }

                NotificationEvent.RequestPermission -> {
                    requestPostNotificationsPermission(requestPermissionLauncher)
                }

                NotificationEvent.NotificationSettings -> {
                    openNotificationSettings()
                }
            }
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        viewModel.onPermissionResult(isGranted = granted)
    }

    private fun proceed() {
        // Marks the first run as finished before leaving, and replaceScreen swaps this screen out
        // instead of stacking the next one on top.
        preferences.setFirstRun(false)
        if (permissionHelper.isStoryEnabled()) {
            router.replaceScreen(
                Screens.authorizationHostScreen(
                    analytics = analytics,
                    from = "notifications",
                    openSignUp = false,
                    fromWelcomeScreen = true,
                )
            )
        } else {
            router.replaceScreen(Screens.bottomNavigationScreen())
        }

    }

    private fun openNotificationSettings() {
        router.navigateTo(Screens.appNotificationSettingsAction())
    }

    private fun renderState(state: NotificationsState) = with(binding) {
        when (state) {
            // Content stays hidden until the first enabled or disabled state arrives.
            NotificationsState.Loading -> {
                contentLayout.visibility = View.GONE

            }

            is NotificationsState.Disabled -> {
                contentLayout.visibility = View.VISIBLE
                // If the user refused a permission request, the denied texts and image are shown;
                // if notifications were simply found off, the disabled ones are shown.
                secondTextView.setText(if (state.byPermissionRequestResult) R.string.requesting_notifications_denied_second_text else R.string.requesting_notifications_disabled_second_text)
                firstTextView.setText(if (state.byPermissionRequestResult) R.string.requesting_notifications_denied_first_text else R.string.requesting_notifications_disabled_first_text)
                imageView.setImageResource(if (state.byPermissionRequestResult) R.drawable.img_request_notifications_denied else R.drawable.img_request_notifications_disabled)
                firstButton.setText(R.string.update_settings)
                // Listeners are set again on every render, so each state replaces the previous
                // handler on the shared first button.
                firstButton.setOnClickListener {
                    viewModel.onSettingsClicked()
                }
                secondButton.setOnClickListener { proceed() }
                secondButton.visibility = View.VISIBLE
            }

            // When notifications are enabled, the first button proceeds and the second button is
            // hidden.
            NotificationsState.Enabled -> {
                contentLayout.visibility = View.VISIBLE
                secondTextView.setText(R.string.requesting_notifications_enabled_second_text)
                firstTextView.setText(R.string.requesting_notifications_enabled_first_text)
                imageView.setImageResource(R.drawable.img_request_notifications_enabled)
                firstButton.setText(R.string.proceed)
                firstButton.setOnClickListener { proceed() }
                secondButton.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()

        viewModel.state.asLiveData().observe(viewLifecycleOwner) {
            renderState(it)
        }

        viewModel.events.asLiveData().observe(viewLifecycleOwner) {
            handleEvents(it)
        }

        viewModel.screenRefresher.attach(viewLifecycleOwner)

        // Assigns the launcher used by the RequestPermission branch, and each result is forwarded
        // to the view model as a granted flag.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onPermissionResult)
    }

}

/*
 * Shows a screen for when the service is unavailable, driven by the view model's state, reporting
 * whether direct and CDN connections respond, how long they took and which error they returned.
 * onViewCreated wires the reload and contact buttons and subscribes renderState to uiState and
 * onErrorResult to errorEvents. renderState sets every view's visibility and hands the
 * per-connection texts to bindStatus. The contact button, and links whose URL equals the report
 * recipient, go through shareScreenshot to sendReport, which captures the status container as an
 * image and opens an email screen through the global router. Pressing back sends the user to the
 * home screen instead of leaving this screen.
 */
package ru.drarerio.app.ui.common.maintenance

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.view.drawToBitmap
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.api.UserAgent
import app.content.ImageLoader
import app.model.UserSelectedConnectionType
import app.navigation.screens.Screens
import app.styles.ConnectionType
import app.ui.base.BackPressHandler
import app.ui.fragment.getColorFromResource
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showLongToast
import app.utils.ShareImageGenerator
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.textview.MaterialTextView
import dev.chrisbanes.insetter.applyInsetter
import java.time.OffsetDateTime
import kotlin.time.DurationUnit
import com.github.terrakok.cicerone.Router
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentMaintenanceBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.utils.extensions.setHtmlText
import state.Event
import ru.drarerio.app.ui.common.RouterProvider

/** Экран недоступности сервиса: показывает состояние подключения через CDN и напрямую */
class MaintenanceFragment : BaseFragment(R.layout.fragment_maintenance), RouterProvider, BackPressHandler {

    private val binding: FragmentMaintenanceBinding by viewBinding(FragmentMaintenanceBinding::bind)

    private val viewModel: MaintenanceViewModel by viewModel()
    /**
     * The loader is created with this fragment as a parameter and is only passed on to
     * openLinkWithRouter when a link is opened.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * A single instance is shared by both status cards. Alpha goes from full to half opacity over
     * 600 ms and back, and repeats until renderState calls clearAnimation.
     */
    private val blinkAnimation =
        AlphaAnimation(1F, 0.5F).apply {
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
            duration = 600
            fillAfter = false
        }

    // <editor-fold desc="Lifecycle">
    override val router: Router
        get() = getGlobalRouter()

    /**
     * Returning true marks the press as handled, so the screen is never popped. The home intent
     * moves the user to the launcher while this screen stays in the back stack.
     */
    override fun onBackPressed(): Boolean {
        analytics.trackMaintenanceClosed()

        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyInsets()

        binding.btnReload.setOnClickListener { viewModel.refresh() }
        binding.btnContactUs.setOnClickListener { shareScreenshot() }

        // errorEvents is observed with viewLifecycleOwner, so no toast is requested after the view
        // is destroyed.
        observeLiveData(viewModel.uiState.asLiveData(), ::renderState)
        viewModel.errorEvents.observe(viewLifecycleOwner, ::onErrorResult)
        viewModel.screenRefresher.attach(viewLifecycleOwner)
    }

    // </editor-fold>

    // <editor-fold desc="Screenshot">
    private fun shareScreenshot() {
        // Any exception on the immediate path, whether in capture, saving or navigation, ends in a
        // report sent without an attachment.
        runCatching {
                // drawToBitmap needs a finished layout, so the container is captured at once only
                // when it has been laid out and has no layout pending.
                if (binding.containerStatus.isLaidOut && !binding.containerStatus.isLayoutRequested) {
                    sendReport(
                        ShareImageGenerator.saveBitmapToUri(
                            binding.containerStatus.drawToBitmap(),
                            requireContext(),
                        )
                    )
                } else {

                    // Otherwise capture waits for the next layout pass of the container.
                    binding.containerStatus.addOnLayoutChangeListener(
                        object : View.OnLayoutChangeListener {

                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                // The listener removes itself first, so it handles exactly one
                                // layout change and sends at most one report.
                                v.removeOnLayoutChangeListener(this)
                                val uri =
                                    runCatching {
                                            ShareImageGenerator.saveBitmapToUri(v.drawToBitmap(), requireContext())
                                        }
                                        .getOrNull()
                                sendReport(uri)
                            }
                        }
                    )
                }
            }
            .onFailure { sendReport(null) }
    }

    // </editor-fold>

    // <editor-fold desc="UI Bindings">
    private fun renderState(state: MaintenanceViewModel.UiState) {

        // While loading, only the center progress bar is shown. The contact button is made
        // invisible rather than gone, so it keeps its space, and every other view is removed from
        // the layout.
        when (state) {
            is MaintenanceViewModel.UiState.Loading -> {
                updateHeader()

                binding.btnContactUs.isInvisible = true
                binding.ivErrorIcon.isGone = true
                binding.tvErrorTitle.isGone = true
                binding.tvErrorTryLater.isGone = true
                binding.btnReload.isGone = true
                binding.pbReload.isGone = true
                binding.pbCenter.isVisible = true
                binding.containerStatus.isGone = true
            }

            is MaintenanceViewModel.UiState.RemoteData -> {
                updateHeader()

                binding.pbCenter.isGone = true
                // isRetryLoading swaps the controls. The contact and reload buttons become
                // invisible and disabled, and pbReload appears where the reload button was.
                // isInvisible keeps their space, so the layout does not shift.
                binding.btnContactUs.isInvisible = state.isRetryLoading
                binding.btnContactUs.isEnabled = state.isRetryLoading.not()

                binding.ivErrorIcon.isGone = true

                binding.btnReload.isInvisible = state.isRetryLoading
                binding.btnReload.isEnabled = state.isRetryLoading.not()
                binding.pbReload.isInvisible = state.isRetryLoading.not()

                // A null or blank title falls back to a fixed string. Otherwise the title is
                // rendered as HTML, with links going to onTitleLinkClick.
                if (state.title.isNullOrBlank().not()) {
                    binding.tvErrorTitle.setHtmlText(
                        html = state.title,
                        enableLinks = true,
                        onLinkClick = ::onTitleLinkClick,
                    )
                } else {
                    binding.tvErrorTitle.setText(R.string.maintenance_open_site_text)
                }
                binding.tvErrorTitle.isVisible = true

                // The label names the connection type in use, and adds a suffix only when the user
                // chose AUTO. For example, CDN in use with AUTO selected gives the CDN string
                // followed by " (" plus the auto string and ")". An explicit DIRECT or CDN choice
                // adds nothing.
                var adText =
                    when (state.currentInternalType) {
                        ConnectionType.DIRECT -> R.string.image_source_direct_connection
                        ConnectionType.CDN -> R.string.image_source_cdn
                    }.run { getString(this) }

                adText +=
                    when (state.currentUserSelectedType) {
                        UserSelectedConnectionType.AUTO ->
                            " (${getString(R.string.settings_connection_type_auto)})"
                        UserSelectedConnectionType.DIRECT,
                        UserSelectedConnectionType.CDN -> ""
                    }

                binding.textView7.text = adText

                // During a retry the description is replaced by centered loading text. Otherwise
                // the description is shown left-aligned as HTML, or a default text when it is null
                // or blank.
                if (state.isRetryLoading) {
                    binding.tvErrorTryLater.gravity = Gravity.CENTER
                    binding.tvErrorTryLater.setText(R.string.loading)
                } else {
                    val text =
                        state.description
                            ?.takeUnless(CharSequence?::isNullOrBlank)
                            ?: run { getString(R.string.maintenance_server_proxy_default_text) }

                    binding.tvErrorTryLater.gravity = Gravity.START
                    binding.tvErrorTryLater.setHtmlText(
                        html = text,
                        enableLinks = true,
                        onLinkClick = ::onTryLaterLinkClick,
                    )
                }
                binding.tvErrorTryLater.isVisible = true
                binding.containerStatus.isVisible = true

                val report = state.report

                // cardThree follows direct availability and cardTwo follows CDN availability. A
                // missing report gives null, which shows the unknown colour.
                binding.cardThree.setCardBackgroundColor(
                    colorForAvailability(isAvailable = report?.isDirectAvailable)
                )
                binding.cardTwo.setCardBackgroundColor(
                    colorForAvailability(isAvailable = report?.isCdnAvailable)
                )

                // Both cards blink while a retry runs. clearAnimation stops the blinking once
                // results arrive.
                if (state.isRetryLoading) {
                    binding.cardThree.startAnimation(blinkAnimation)
                    binding.cardTwo.startAnimation(blinkAnimation)
                } else {
                    binding.cardThree.clearAnimation()
                    binding.cardTwo.clearAnimation()
                }

                bindStatus(
                    state,
                    ConnectionType.CDN,
                    binding.tvStatusCdnDuration,
                    binding.tvStatusCdnCode,
                    binding.tvStatusCdnMessage,
                )
                bindStatus(
                    state,
                    ConnectionType.DIRECT,
                    binding.tvStatusDirectDuration,
                    binding.tvStatusDirectCode,
                    binding.tvStatusDirectMessage,
                )
            }
        }
    }

    /**
     * Reads the availability, error and duration for one connection type from the report. All
     * three are null when there is no report.
     */
    @SuppressLint("SetTextI18n")
    private fun bindStatus(
        state: MaintenanceViewModel.UiState.RemoteData,
        connectionType: ConnectionType,
        durationView: MaterialTextView,
        codeView: MaterialTextView,
        messageView: MaterialTextView,
    ) {
        val isAvailable =
            when (connectionType) {
                ConnectionType.DIRECT -> state.report?.isDirectAvailable
                ConnectionType.CDN -> state.report?.isCdnAvailable
            }

        val isError =
            when (connectionType) {
                ConnectionType.DIRECT -> state.report?.directResponseError
                ConnectionType.CDN -> state.report?.cdnResponseError
            }

        val duration =
            when (connectionType) {
                ConnectionType.DIRECT -> state.report?.directResponseDuration
                ConnectionType.CDN -> state.report?.cdnResponseDuration
            }

        // During a retry the duration and code are hidden, and only the message, showing the
        // testing text, remains.
        durationView.isGone = state.isRetryLoading
        codeView.isGone = state.isRetryLoading

        // The duration is rounded to whole milliseconds and wrapped in parentheses, for example
        // 250 ms gives "(250ms)". A null duration clears the text.
        val durationText = duration?.toString(DurationUnit.MILLISECONDS, 0)?.let { "($it)" }

        durationView.text = durationText

        // The error's code is shown in square brackets. With no error the text is cleared.
        codeView.text = isError?.let { "[${it.code}]" }

        // Checks run in order: retrying first, then success when availability is exactly true,
        // then the error's title. So availability that is false or unknown with no error shows the
        // unknown text.
        messageView.text =
            when {
                state.isRetryLoading -> "(${getString(R.string.maintenance_status_type_testing)})"
                isAvailable == true -> getString(R.string.maintenance_status_type_success)
                isError != null -> getString(isError.titleRes)
                else -> getString(R.string.maintenance_status_unknown)
            }
    }

    private fun updateHeader() {
        // Shows the user agent and the current time on two lines. It runs on every render, so the
        // time marks the last state shown.
        binding.textView8.text = "${UserAgent.userAgent}\n${currentTimestamp()}"
    }

    /**
     * Maps the three states: true gives green, false gives red and null gives white. Colours are
     * resolved again on each call.
     */
    private fun colorForAvailability(isAvailable: Boolean?): Int {
        val unknownColor = getColorFromResource(R.color.white)
        val successColor = getColorFromResource(R.color.successGreen)
        val failedColor = getColorFromResource(R.color.failedRed)
        return when (isAvailable) {
            true -> successColor
            false -> failedColor
            null -> unknownColor
        }
    }

    // </editor-fold>

    // <editor-fold desc="Intents">
    private fun openUrl(url: String) {
        // A link whose URL equals the report recipient used in sendReport starts the screenshot
        // report instead of opening the link. Every other URL is opened through
        // openLinkWithRouter, with "maintenance" as the source screen.
        if (url == "info@app.example") {
            shareScreenshot()
        } else {
            openLinkWithRouter(
                fromScreen = "maintenance",
                url = url,
                router = router,
                isEnableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                imageLoader = imageLoader,
                analytics = analytics,
            )
        }
    }

    /**
     * The email body holds the screen title, a separator, the app build and Android SDK level, the
     * user agent and the current time. A null uri sends the email without an image.
     */
    private fun sendReport(uri: Uri?) {
        router.navigateTo(
            Screens.sendEmailAction(
                recipient = "info@app.example",
                subject = getString(R.string.email_subject_report_problem),
                body = getString(R.string.maintenance_screen_title) +
                    "\n\n-----------------------------\n\nVersion: 3.2.11 (409)\nAndroid: ${Build.VERSION.SDK_INT}\n\n" +
                        "${UserAgent.userAgent}\n${currentTimestamp()}",
                imageUri = uri,
            )
        )
    }

    private fun onTitleLinkClick(url: String) {
        openUrl(url)
    }

    private fun onTryLaterLinkClick(url: String) {
        openUrl(url)
    }

    private fun onErrorResult(result: Event<GenericError>) {
        // A toast with the error title is shown only when consume returns an error.
        result.consume()?.let { showLongToast(it.titleRes, true) }
    }

    // </editor-fold>

    // <editor-fold desc="Utils">
    private fun currentTimestamp(): OffsetDateTime = OffsetDateTime.now()

    // </editor-fold>

    // <editor-fold desc="Insets">
    private fun applyInsets() {
        // Padding for the status bar, the navigation bar and the display cutout is applied to the
        // root, so content stays clear of them.
        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }
    }
    // </editor-fold>
}

/*
 * Base for screen fragments. It tracks whether the fragment is in the foreground and applies light
 * status and navigation bar flags to the activity only while it is, or, for nested fragments that
 * opt in, while its parent is. The flag turns true in onResume and when unhidden, and false in
 * onPause and when hidden; it is saved under "IS_FOREGROUND" and read back in onViewStateRestored.
 * Subclasses tune the styling by overriding the open switches and colour getters. The class also
 * shows the Pro-feature dialog, keeps at most one dialog in currentDialog and navigates through
 * the global router.
 */
package ru.drarerio.app.ui.common

import app.analytics.FileLogger
import app.analytics.DrareRioAnalytics
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.base.Cancellable
import ui.dialog.ProFeatureDialog
import app.utils.ThemeManager
import app.ui.fragment.applyDecorators
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.setLightNavigationBar
import app.ui.fragment.setLightStatusBar
import app.model.ProFeature
import app.model.ProPurchaseType
import com.github.terrakok.cicerone.Router
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import app.navigation.screens.Screens
import app.network.SettingsStore

abstract class BaseFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId), RouterProvider {

    /**
     * Set by showBuyProDialogWithTag.
     */
    private var fragmentTag: String = ""
    /**
     * Read through isEffectivelyForeground, both by this fragment and by child fragments that take
     * their parent's state.
     */
    private var isForeground: Boolean = false
    private var dialogListener: Cancellable? = null
    /**
     * Records the last requested feature even when the fragment is not ready to show the dialog.
     */
    private var pendingBuyProFeature: ProFeature? = null
    private var currentDialog: Dialog? = null

    protected val preferences: SettingsStore by inject()

    protected val analytics: DrareRioAnalytics by inject()

    /**
     * The previous dialog is dismissed first, so currentDialog always refers to the one showing
     * and onDestroy can close it.
     */
    private fun showDialog(dialog: Dialog) {
        currentDialog?.dismiss()
        dialog.show()
        currentDialog = dialog
    }

    /**
     * The feature is stored before the readiness check; if the fragment is not ready, nothing is
     * shown. Closing the dialog and pressing its action both dismiss it, log analytics and open
     * the buy-Pro screen with source "feature_dialog". Cancelling it notifies dialogListener if
     * one was set.
     */
    private fun showBuyProDialog(buyProFeatureType: ProFeature) {
        pendingBuyProFeature = buyProFeatureType
        if (isFragmentReady().not()) return

        ProFeatureDialog.Builder()
            .type(buyProFeatureType)
            .state(ProPurchaseType.BUY)
            .onClose { dialog ->
                dialog.dismiss()
                analytics.analytics.trackPushPermission()
                analytics.logFeatureClosed(buyProFeatureType)
                openBuyPro(from = "feature_dialog")
            }
            .onAction { view, dialog ->
                dialog.dismiss()
                analytics.logFeatureOpened(buyProFeatureType)
                openBuyPro(from = "feature_dialog")
            }
            .onCancel { dialogListener?.cancel() }
            .build(requireContext())
            .also { dialog ->
                analytics.trackSourceOpened(buyProFeatureType)
                analytics.logFeatureUsed(buyProFeatureType)
                showDialog(dialog)
            }
    }

    private fun openBuyPro(from: String) {
        router.navigateTo(Screens.buyProScreen(analytics = analytics, from = from, false))
    }

    private fun setForegroundFlag(isForeground: Boolean) {
        FileLogger.instance.logDebug("insets", "${javaClass.simpleName} | setIsForeground: $isForeground")
        this.isForeground = isForeground
    }

    /**
     * Updates the flag first, then restyles only when the fragment counts as foreground; for
     * example, onHiddenChanged(true) clears the flag and skips restyling.
     */
    private fun updateForeground(activity: FragmentActivity, isForeground: Boolean) {
        FileLogger.instance.logDebug("insets", "${javaClass.simpleName} | setIsForegroundAndUpdate: $isForeground")
        setForegroundFlag(isForeground = isForeground)
        if (isEffectivelyForeground().not()) return
        updateInsetsAndColors(activity)
    }

    /**
     * The guard is repeated because onViewCreated calls this directly, without going through
     * updateForeground.
     */
    private fun updateInsetsAndColors(activity: FragmentActivity) {
        if (isEffectivelyForeground().not()) return
        FileLogger.instance.logDebug("insets", "${javaClass.simpleName} | updateInsetsAndColors")
        applyNavigationBarStyle(activity)
        applyStatusBarStyle(activity)
    }

    private fun applyStatusBarStyle(activity: FragmentActivity) {
        if (isStatusBarStyleEnabled()) {
            updateNavigationBarLightFlag(activity)
        }
    }

    /**
     * Runs only when both switches are on. isNavigationBarStyleEnabled defaults to
     * isStatusBarStyleEnabled, so by default a single switch controls both.
     */
    private fun applyNavigationBarStyle(activity: FragmentActivity) {
        if (isStatusBarStyleEnabled() && isNavigationBarStyleEnabled()) {
            applyLightStatusBar(activity)
        }
    }

    override fun onResume() {
        super.onResume()
        FileLogger.instance.logDebug("insets", "${javaClass.simpleName} | onResume")
        // Resuming marks the fragment as foreground and applies its bar styling.
        updateForeground(requireActivity(), isForeground = true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("IS_FOREGROUND", isForeground)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On API 30 and later, decor fitting is also turned off on the window directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.setDecorFitsSystemWindows(false)
        }

        // Does nothing unless the fragment already counts as foreground, for example a nested
        // fragment whose parent is resumed; otherwise the styling waits for onResume.
        updateInsetsAndColors(requireActivity())
        // Both colour switches default to false, so decorators are applied only when a subclass
        // enables one of them.
        if (isStatusBarColorEnabled() || isNavigationBarColorEnabled()) {
            applyDecorators(
                top = isStatusBarColorEnabled(),
                topColor = getDialogThemeId(),
                bottom = isNavigationBarColorEnabled(),
                bottomColor = getNavigationBarColorId()
            )
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // This runs after onViewCreated, so the restored value does not affect the styling
            // done there; onResume later sets the flag to true anyway.
            isForeground = savedInstanceState.getBoolean("IS_FOREGROUND")
        }
    }

    open fun showBuyProDialogWithTag(buyProFeatureType: ProFeature, fragmentTag: String) {
        this.fragmentTag = fragmentTag
        showBuyProDialog(buyProFeatureType)
    }

    /**
     * The listener stays set after this dialog closes and also receives cancels from later
     * dialogs.
     */
    fun showBuyProDialogWithListener(buyProFeatureType: ProFeature, listener: Cancellable) {
        dialogListener = listener
        showBuyProDialog(buyProFeatureType)
    }

    /**
     * Used as the top decorator colour in onViewCreated.
     */
    open fun getDialogThemeId(): Int {
        return 2131100574
    }

    open fun getNavigationBarColorId(): Int {
        return R.color.dialog_navi_bar
    }

    // Nested fragments may take their foreground state from the parent fragment.
    fun isEffectivelyForeground(): Boolean {
        // The parent's flag is used only when the subclass opts in and the parent is a
        // BaseFragment; otherwise the fragment's own flag decides.
        if (
            shouldUseParentForeground() &&
            parentFragment != null &&
            parentFragment is BaseFragment
        ) {
            return (requireParentFragment() as BaseFragment).isForeground
        }
        return isForeground
    }

    open fun shouldUseParentForeground() = false

    open val isLightTheme: Boolean
        get() = !ThemeManager.isNightMode()

    fun isAtLeastApi23(): Boolean {
        return Build.VERSION.SDK_INT >= 23
    }

    /**
     * Light status bar icons are used only on API 23 and later, and only outside night mode.
     */
    open val shouldUseLightStatusBar: Boolean
        get() = isAtLeastApi23() && !ThemeManager.isNightMode()

    /**
     * The light navigation bar flag needs API 26; like setLightStatusBar, it is skipped while the
     * fragment is not effectively foreground.
     */
    fun setLightNavigationBar(activity: FragmentActivity, enabled: Boolean) {
        if (isEffectivelyForeground() && Build.VERSION.SDK_INT >= 26) {
            activity.setLightNavigationBar(enabled)
        }
    }

    fun setLightStatusBar(activity: FragmentActivity, enabled: Boolean) {
        if (isEffectivelyForeground() && Build.VERSION.SDK_INT >= 23) {
            activity.setLightStatusBar(enabled)
        }
    }

    open fun isNavigationBarColorEnabled(): Boolean {
        return false
    }

    open fun isStatusBarColorEnabled(): Boolean {
        return false
    }

    open fun isNavigationBarStyleEnabled(): Boolean {
        return isStatusBarStyleEnabled()
    }

    open fun isStatusBarStyleEnabled(): Boolean {
        return true
    }

    /**
     * By default, the light navigation bar follows isLightTheme, so it is on in day mode and off
     * in night mode.
     */
    open fun updateNavigationBarLightFlag(activity: FragmentActivity) {
        FileLogger.instance.logDebug(
            "insets",
            "${javaClass.simpleName} | updateNavigationBarLightFlag, is night theme: ${ThemeManager.getNightMode()}"
        )
        setLightNavigationBar(activity, isLightTheme)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog still showing so it does not outlive the fragment.
        currentDialog?.dismiss()
    }

    open fun applyLightStatusBar(activity: FragmentActivity) {
        setLightStatusBar(activity, shouldUseLightStatusBar)
    }

    /**
     * Looked up on every access, not cached.
     */
    override val router: Router
        get() = getGlobalRouter()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FileLogger.instance.logDebug("insets", "${javaClass.simpleName} | onHiddenChanged: $hidden")
        updateForeground(requireActivity(), !hidden)
    }

    override fun onPause() {
        FileLogger.instance.logDebug("insets", "${javaClass.simpleName} | onPause")
        // Clears the flag before super.onPause without restyling; the next foreground fragment
        // applies its own styling.
        setForegroundFlag(false)
        super.onPause()
    }
}

/*
 * Base activity that runs a purchase flow on behalf of its fragments. A purchase starts through
 * startFeatureDialog, startPurchase or extendPro; each sets purchaseInProgress and the congrats
 * flag, then shows a feature dialog whose listeners pass the chosen type to PurchaseViewModel.
 * onCreate subscribes to the view model's products, activation, error and success streams, and the
 * last three are acted on only while purchaseInProgress is set. At most one dialog is tracked in
 * currentDialog, because showing a new one dismisses the previous one. On success, the fragment
 * found under the stored tag is told which feature was bought, but only if it implements
 * PurchaseAwareFragment.
 */
package ru.drarerio.app.ui.common

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.BuildConfig
import ru.drarerio.app.R
import ru.drarerio.app.analytics.AnalyticsTracker
import ru.drarerio.app.core.AppFlags
import ru.drarerio.app.data.billing.PurchaseProductId
import ru.drarerio.app.data.billing.buypro.BuyProAction
import ru.drarerio.app.data.billing.buypro.FeatureType
import ru.drarerio.app.data.billing.buypro.PurchaseStatus
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.NavigationHelper
import ru.drarerio.app.ui.Screens
import ru.drarerio.app.ui.custom.dialogs.buypro.BuyProAlertDialog
import ru.drarerio.app.ui.custom.dialogs.buypro.status.PurchaseDialogBuilder
import ru.drarerio.app.utils.billing.BillingConfig

abstract class PurchasableActivity : BaseActivity(), PurchaseCallbacks, RouterProvider {

    private val tracker by inject<AnalyticsTracker>()

    private val viewModel by viewModel<PurchaseViewModel>()

    protected val billingConfig by inject<BillingConfig>()

    private var listener: PurchaseListener? = null

    /**
     * Tag of the fragment notified on success. startFeatureDialog does not set it, so a success
     * after that call looks up whatever tag an earlier startPurchase or extendPro stored.
     */
    private var pendingFragmentTag: String = ""
    /**
     * Set by displayFeatureDialog. While it is still null, the success handler skips the fragment
     * notification.
     */
    private var pendingFeatureType: FeatureType? = null

    private var needDisplayCongrats = false

    private var currentDialog: AlertDialog? = null

    private var purchaseInProgress = false

    /**
     * Stays null until the products stream first emits, and displayFeatureDialog reads null as
     * "not loaded yet".
     */
    private var purchasedProducts: HashSet<PurchaseProductId>? = null

    /**
     * Observers use this activity as lifecycle owner, so onCreate must register them exactly once.
     */
    private fun observePurchaseState() {
        viewModel.run {
            products().observe(this@PurchasableActivity) { purchased ->
                purchasedProducts = purchased
            }
            activationEvent().observe(this@PurchasableActivity) {
                // The activation dialog appears only when the event carries true and a purchase
                // was started here.
                if (purchaseInProgress && it.peekContent()) {
                    showActivationDialog()
                }
            }
            errorEvent().observe(this@PurchasableActivity) {
                if (purchaseInProgress) {
                    listener?.error()
                    val error = it.peekContent()
                    // Both INVALID_RECEIPT and a failed consume get a dialog whose help action
                    // emails support, tagged "validation" or "consume" respectively. Other errors
                    // get a short toast unless the user cancelled or AppFlags suppresses errors.
                    // The listener is told about every error before this branch runs.
                    when {
                        error == DrareRioError.INVALID_RECEIPT -> {
                            showErrorDialog(true)
                        }
                        error == DrareRioError.PURCHASE_BILLING_CONSUME_FAILED -> {
                            showErrorDialog(false)
                        }
                        error != DrareRioError.PURCHASE_BILLING_USER_CANCELLED && !AppFlags.shouldSuppressErrors() -> {
                            Toast.makeText(this@PurchasableActivity, error.titleRes, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            successEvent().observe(this@PurchasableActivity) {
                if (purchaseInProgress) {
                    listener?.success()
                    // The congrats dialog replaces the feature dialog through showDialog. Without
                    // congrats, the open dialog is simply dismissed.
                    if (needDisplayCongrats) {
                        showCongratsDialog()
                    } else {
                        currentDialog?.dismiss()
                    }
                    pendingFeatureType?.let { feature ->
                        val fragment = supportFragmentManager.findFragmentByTag(pendingFragmentTag)
                        (fragment as? PurchaseAwareFragment)?.onPurchased(feature)
                    }
                }
            }
        }
    }

    private fun showActivationDialog() {
        val dialog = currentDialog
        // An open BuyProAlertDialog is switched to ACTIVATION in place rather than replaced, so
        // the user stays in the same dialog.
        if (dialog is BuyProAlertDialog) {
            dialog.updateAction(BuyProAction.ACTIVATION)
        } else {
            showDialog(
                BuyProAlertDialog
                    .Builder(this)
                    .apply { action = BuyProAction.ACTIVATION }
                    .build()
            )
        }
    }

    private fun showCongratsDialog() {
        showDialog(
            PurchaseDialogBuilder(this)
                .apply { state = PurchaseStatus.CONGRATS }
                .build()
        )
    }

    private fun showErrorDialog(isValidationError: Boolean) {
        showDialog(
            PurchaseDialogBuilder(this)
                .apply {
                    state = PurchaseStatus.FAILED
                    statusInfoListener = {
                        sendHelpEmail(isValidationError)
                    }
                }
                .build()
        )
    }

    /**
     * Dismisses the previous dialog first so that currentDialog always refers to the only visible
     * one.
     */
    private fun showDialog(alertDialog: AlertDialog) {
        currentDialog?.dismiss()
        currentDialog = alertDialog.also { it.show() }
    }

    private fun displayFeatureDialog(
        buyProFeatureType: FeatureType,
        expectedPaidTillForMonth: String? = null,
        expectedPaidTillForYear: String? = null,
        isRetry: Boolean = false
    ) {
        pendingFeatureType = buyProFeatureType
        // Products may not be loaded yet: retry once after a short delay
        if (purchasedProducts == null && !isRetry) {
            // If products are still null after 1000 ms, the retry shows the dialog anyway because
            // isRetry is true. Each call therefore waits at most once.
            lifecycleScope.launch {
                delay(1000L)
                displayFeatureDialog(buyProFeatureType, isRetry = true)
            }
            return
        }
        showDialog(
            BuyProAlertDialog
                .Builder(this)
                .apply {
                    featureType = buyProFeatureType
                    this.expectedPaidTillForMonth = expectedPaidTillForMonth
                    this.expectedPaidTillForYear = expectedPaidTillForYear
                    // These listeners are nested classes that keep a reference to this activity
                    // and reach its private listener and viewModel.
                    featureClickListener = FeatureInfoClickListener(this@PurchasableActivity, buyProFeatureType)
                    featureTypeSelectListener = FeatureTypeSelectionListener(this@PurchasableActivity, buyProFeatureType)
                    cancelListener = CancelPurchaseListener(this@PurchasableActivity)
                }
                .build()
        )
    }

    /**
     * Always asks for the congrats dialog and stores the listener. startPurchase and extendPro
     * keep whichever listener was stored earlier.
     */
    fun startFeatureDialog(
        buyProFeatureType: FeatureType,
        listener: PurchaseListener
    ) {
        purchaseInProgress = true
        needDisplayCongrats = true
        this.listener = listener
        displayFeatureDialog(buyProFeatureType)
    }

    override fun startPurchase(
        buyProFeatureType: FeatureType,
        fragmentTag: String,
        needDisplayCongratsDialog: Boolean
    ) {
        purchaseInProgress = true
        needDisplayCongrats = needDisplayCongratsDialog
        pendingFragmentTag = fragmentTag
        displayFeatureDialog(buyProFeatureType)
    }

    override fun extendPro(
        expectedPaidTillForMonth: String?,
        expectedPaidTillForYear: String?,
        fragmentTag: String,
        needDisplayCongratsDialog: Boolean
    ) {
        purchaseInProgress = true
        needDisplayCongrats = needDisplayCongratsDialog
        pendingFragmentTag = fragmentTag
        displayFeatureDialog(
            FeatureType.EXTEND_PRO,
            expectedPaidTillForMonth,
            expectedPaidTillForYear
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observePurchaseState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the tracked dialog from outliving the activity's window.
        currentDialog?.dismiss()
    }

    private fun sendHelpEmail(isValidationError: Boolean) {
        // The error kind, user login, user id and app version are placed into the help email so
        // support can identify the failed purchase.
        val errorType = if (isValidationError) "validation" else "consume"
        val message = getString(
            R.string.buy_pro_email_message,
            errorType,
            tracker.userLogin,
            tracker.userId,
            BuildConfig.VERSION_NAME
        )
        router.e(
            NavigationHelper.emailScreen(
                getString(R.string.buy_pro_email_for_help_title),
                message
            )
        )
    }

    /**
     * Cancelling only notifies the PurchaseListener. purchaseInProgress and the pending fields
     * keep their values.
     */
    private class CancelPurchaseListener(
        private val activity: PurchasableActivity
    ) : () -> Unit {

        override fun invoke() {
            activity.listener?.cancel()
        }
    }

    private class FeatureInfoClickListener(
        private val activity: PurchasableActivity,
        private val buyProFeatureType: FeatureType
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // The click is recorded in billingConfig before the buyProFeatures screen, tagged with
            // the "feature_dialog" source, is passed to router.e.
            activity.billingConfig.onBuyProFeatureClicked(buyProFeatureType)
            activity.router.e(Screens.buyProFeatures("feature_dialog"))
        }
    }

    private class FeatureTypeSelectionListener(
        private val activity: PurchasableActivity,
        private val buyProFeatureType: FeatureType
    ) : (String) -> Unit {

        /**
         * The selected type string goes to viewModel.purchase together with this activity. The
         * outcome returns through the events observed in observePurchaseState.
         */
        override fun invoke(type: String) {
            activity.billingConfig.onBuyProTypeSelected(buyProFeatureType)
            activity.viewModel.purchase(activity, type)
        }
    }
}

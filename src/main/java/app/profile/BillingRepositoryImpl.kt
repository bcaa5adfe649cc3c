/*
 * Connects the app's billing interface to Google Play Billing: it keeps one BillingClient, loads
 * product details for the in-app and subscription plans, starts purchase flows, and sends the
 * purchases it finds to the backend for validation. restorePurchases is the central refresh: it
 * runs the product-details queries and the purchase query in parallel, and it is started on setup
 * success, on a new listener and on demand. Play's callbacks (onBillingSetupFinished,
 * onPurchasesUpdated) pass their results into the same processing path, which a mutex keeps to one
 * run at a time. Validated Pro purchases are consumed, and a successful consume grants Pro status.
 * Outcomes reach the UI through the optional listener, and connection waits and reconnects are
 * handled by the nested RetryPolicies.
 */
package app.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import app.analytics.AnalyticsUtils
import app.analytics.DrareRioAnalytics
import app.analytics.FileLogger
import app.env.ProfileRepository
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import api.PurchaseApi
import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem
import billing.BillingPlan
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.SupervisorJob
import ru.drarerio.app.data.network.models.error.BillingError
import ru.drarerio.app.data.network.models.iap.InAppPurchase
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow

/**
 * Serves as both the purchase listener and the connection-state listener of its own BillingClient,
 * so every Play callback comes back into this class.
 */
class BillingRepositoryImpl(
    application: Application,
    private val apiIapRepository: PurchaseApi,
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
) : PurchasesUpdatedListener, BillingClientStateListener, app.env.BillingClient {

    /**
     * The listener is optional, and every notification uses a safe call, so with no listener set
     * the events are dropped without effect.
     */
    private var listener: app.env.BillingClient.BillingListener? = null
    /**
     * Makes processPurchasesAndSubs run one pass at a time, so a Play callback and a restore never
     * validate or consume the same purchases side by side.
     */
    private val mutex = Mutex()
    /**
     * This map caches ProductDetails by store product id. handleProductDetailsResponse fills it
     * and purchase reads it, so a product can only be bought after its details have loaded at
     * least once.
     */
    private val productDetailsMap = HashMap<String, ProductDetails>()
    /**
     * Holds the first product id of the last successful purchase update. It is sent to analytics
     * when a consume succeeds, and stays "unknown" if no purchase has set it.
     */
    private var lastProductId = "unknown"
    /**
     * Pending purchases are enabled for one-time products only. The client is built once here and
     * reused for every connection and query.
     */
    private val billingClient = BillingClient.newBuilder(application.applicationContext)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .setListener(this)
        .build()


    /**
     * A null value means the product details have not been loaded yet. After any successful query,
     * even an empty one, it holds a set.
     */
    private val inAppProductsState = MutableStateFlow<Set<BillingProductItem>?>(null)
    private val subsProductsState = MutableStateFlow<Set<BillingSubscriptionItem>?>(null)
    /**
     * Only the subscription purchases from the last query are stored here, not the in-app ones.
     */
    private val purchasesState = MutableStateFlow<Set<Purchase>?>(null)

    /**
     * Checks whether the client reports support for PRODUCT_DETAILS. It does not check whether the
     * client is connected.
     */
    override fun isReady(): Boolean {
        return isInAppSupportedCheck()
    }

    /**
     * Does nothing when the client is already ready. Otherwise it asks Play to connect, and the
     * result arrives in onBillingSetupFinished.
     */
    override fun endConnection() {
        if (isBillingClientReady()) return
        FileLogger.logDebug(tag = "billing", "startDataSourceConnections")
        connectToPlayBillingService()
    }

    /**
     * Replacing the listener, even with null, starts a full background refresh, so a new listener
     * gets the current products and purchases.
     */
    override fun setListener(listener: app.env.BillingClient.BillingListener?) {
        this.listener = listener
        requestUpdateAsync()
    }

    /**
     * Plans a reconnect with backoff instead of reconnecting at once. RetryPolicies decides how
     * often it will try.
     */
    override fun onBillingServiceDisconnected() {
        FileLogger.logDebug(tag = "billing", "onBillingServiceDisconnected")
        RetryPolicies.runWithConnectionRetry {
            connectToPlayBillingService()
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        FileLogger.logDebug(
            tag = "billing",
            message = "onBillingSetupFinished billingResult debugMessage ${billingResult.debugMessage}"
        )
        // Only OK leads to a data refresh. Each failure code is turned into a BillingError for the
        // listener and reported to analytics.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                FileLogger.logDebug(tag = "billing", message = "onBillingSetupFinished successfully")
                requestUpdateAsync()
            }

            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                FileLogger.logDebug(tag = "billing", message = "onBillingSetupFinished network error")
                listener?.onBillingError(BillingError.BILLING_NETWORK_ERROR)
                AnalyticsUtils.reportPurchaseError(
                    type = "billingSetup",
                    code = billingResult.responseCode,
                    message = "network error"
                )
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                FileLogger.logDebug(
                    "billing",
                    "onBillingSetupFinished but billing is not available on this device"
                )
                listener?.onBillingError(BillingError.BILLING_NOT_AVAILABLE_IN_DEVICE)
                AnalyticsUtils.reportPurchaseError(
                    type = "billingSetup",
                    code = billingResult.responseCode,
                    message = "billing not available in device"
                )
            }

            else -> {
                listener?.onBillingError(BillingError.BILLING_NOT_AVAILABLE_UNKNOWN_REASON)
                FileLogger.logDebug(
                    "billing",
                    "onBillingSetupFinished with failure response code: ${billingResult.responseCode}"
                )
                AnalyticsUtils.reportPurchaseError(
                    type = "billingSetup",
                    code = billingResult.responseCode,
                    message = "unhandled error"
                )
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        FileLogger.logDebug(
            tag = "billing",
            message = "onPurchasesUpdated debugMessage: ${billingResult.debugMessage}"
        )
        when (billingResult.responseCode) {
            // A successful purchase is processed in the background, and its Result is not used
            // here. On this path the user sees success only through the consume result.
            BillingClient.BillingResponseCode.OK -> {
                processPurchasesAndSubsAsync(purchases.orEmpty().toSet())
                // Example: an update holding one purchase of a single product sets lastProductId
                // to that product's id. A null or empty list gives "unknown".
                lastProductId = purchases?.firstOrNull()?.products?.firstOrNull() ?: "unknown"
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                FileLogger.logDebug("billing", "already owned items")
                AnalyticsUtils.reportPurchaseError(
                    type = "purchase",
                    code = billingResult.responseCode,
                    message = "already owned items"
                )
                // An already-owned item is usually an unconsumed Pro purchase, so the code queries
                // every owned purchase again to validate and consume it.
                queryAndProcessPurchasesAsync()
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                FileLogger.logDebug("billing", "User cancelled")
                listener?.onPurchaseStarted()
                analytics.trackPurchaseCancel()
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                SentryLogcatAdapter.e(
                    "billing",
                    "Your app's configuration is incorrect. Review in the Google PlayConsole. Possible causes of this error include: APK is not signed with release key; SKU productId mismatch."
                )
                listener?.onPurchaseFailed(BillingError.BILLING_NOT_AVAILABLE_UNKNOWN_REASON)
                AnalyticsUtils.reportPurchaseError(
                    type = "purchase",
                    code = billingResult.responseCode,
                    message = "developer error"
                )
            }


            else -> {
                FileLogger.logDebug(
                    "billing",
                    "BillingClient.BillingResponse error code: ${billingResult.responseCode}"
                )
                AnalyticsUtils.reportPurchaseError(
                    type = "purchase",
                    code = billingResult.responseCode,
                    message = "unhandled error"
                )
                listener?.onPurchaseFailed(BillingError.BILLING_NOT_AVAILABLE_UNKNOWN_REASON)
            }
        }
    }

    override suspend fun purchase(
        activity: Activity,
        product: BillingPlan
    ) {
        // Both plan types expose a store product id, which is the key into productDetailsMap.
        val productId = when (product) {
            is BillingPlan.ProPlan -> product.storeProductId
            is BillingPlan.SubscriptionPlan -> product.storeProductId
        }

        // Returns silently when no details are cached for this id, for example before
        // restorePurchases has loaded them.
        val skuDetails = productDetailsMap[productId] ?: return
        val offerToken = if (product is BillingPlan.SubscriptionPlan) {
            // For a subscription, the first offer of the product is used. When there are no
            // offers, no offer token is set.
            skuDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
        } else {
            null
        }
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .let {
                    if (product is BillingPlan.SubscriptionPlan && offerToken != null) {
                        it.setOfferToken(offerToken)
                    } else {
                        it
                    }
                }
                .build()
        )

        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        // The result of launchBillingFlow is not checked. The purchase outcome arrives later in
        // onPurchasesUpdated.
        RetryPolicies.runWithTaskRetry(billingClient, this) {
            billingClient.launchBillingFlow(activity, flowParams)
        }
    }

    override suspend fun restorePurchases() {
        supervisorScope {
            // Resetting the counter before a manual refresh lets a later disconnect try
            // reconnecting again, even after earlier attempts ran out.
            RetryPolicies.resetRetryCounter()
            // onRestored fires only if the client was already ready. Otherwise each query
            // starts a connection itself through runWithTaskRetry.
            if (isBillingClientReady()) {
                listener?.onRestored()
            }
            // The three queries run at the same time on IO. Each one goes through
            // runWithTaskRetry, so each can start a connection if needed.
            val productDetailsDeferred = async(Dispatchers.IO) { queryInAppProductDetails() }
            val subsProductDetailsDeferred = async(Dispatchers.IO) { querySubsProductDetails() }
            val purchasesDeferred = async(Dispatchers.IO) { queryAndProcessPurchases() }
            productDetailsDeferred.await()
            subsProductDetailsDeferred.await()
            purchasesDeferred.await()
        }
    }

    override fun hasActiveSubscription(): Boolean {
        return false
    }

    /**
     * Starts a restore in a new, unowned scope and returns at once. runCatching only covers the
     * launch, not the work inside the coroutine.
     */
    fun requestUpdateAsync() {
        runCatching {
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                restorePurchases()
            }
        }
    }

    /**
     * Returns true when it started a connection and false when the client was already ready.
     */
    private fun connectToPlayBillingService(): Boolean {
        FileLogger.logDebug(tag = "billing", "connectToPlayBillingService")
        return if (!isBillingClientReady()) {
            billingClient.startConnection(this)
            true
        } else {
            false
        }
    }

    private fun isSubscriptionsReady(): Boolean {
        return hasActiveSubscription() && isInAppFeatureSupported() && isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
    }

    private fun isInAppFeatureSupported(): Boolean {
        return isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
    }

    /**
     * A feature counts as supported only when Play answers OK. Any other code is taken as
     * unsupported.
     */
    private fun isFeatureSupported(feature: String): Boolean {
        return billingClient.isFeatureSupported(feature).responseCode == BillingClient.BillingResponseCode.OK
    }

    fun isBillingClientReady() = billingClient.isReady

    private suspend fun queryInAppProductDetails() {
        RetryPolicies.runWithTaskRetry(billingClient, this) {
            FileLogger.logDebug(tag = "billing", "queryProductDetailsAsync for INAPP")
            // When PRODUCT_DETAILS is unsupported, the code builds an OK result with no list. The
            // handler then publishes an empty in-app set and calls onProductsLoaded with it,
            // rather than reporting a failure.
            if (!isInAppSupportedCheck()) {
                val billingResult = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK)
                    .build()
                handleProductDetailsResponse(
                    billingResult,
                    null,
                    BillingClient.ProductType.INAPP
                )
                return@runWithTaskRetry
            }

            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                BillingPlan.ProPlan.entries.map { it.storeProductId }.distinct().map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                }
            ).build()
            // The suspending queryProductDetails returns a result whose parts are the
            // BillingResult and a product list that may be null. Both go to the same handler.
            val (billingResult, productDetailsList) = billingClient.queryProductDetails(queryProductDetailsParams)
            handleProductDetailsResponse(
                billingResult,
                productDetailsList,
                BillingClient.ProductType.INAPP
            )
        }
    }

    private suspend fun querySubsProductDetails() {
        RetryPolicies.runWithTaskRetry(billingClient, this) {
            FileLogger.logDebug(tag = "billing", "queryProductDetailsAsync for SUBS")
            if (!isSubscriptionsReady()) {
                val billingResult = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK)
                    .build()
                handleProductDetailsResponse(
                    billingResult,
                    null,
                    BillingClient.ProductType.SUBS
                )
                return@runWithTaskRetry
            }
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                BillingPlan.SubscriptionPlan.entries.map { it.storeProductId }.distinct().map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                }
            ).build()
            val (billingResult, productDetailsList) = billingClient.queryProductDetails(queryProductDetailsParams)
            handleProductDetailsResponse(
                billingResult,
                productDetailsList,
                BillingClient.ProductType.SUBS
            )
        }
    }

    private suspend fun queryAndProcessPurchases() {
        RetryPolicies.runWithTaskRetry(billingClient, this) {
            coroutineScope {
                FileLogger.logDebug(
                    "billing",
                    "queryPurchasesAsync called",
                )
                // The listener sees onConnected before the two purchase queries and onDisconnected
                // after processing. These bracket the query; they do not report the client's real
                // connection state.
                listener?.onConnected()
                // In-app and subscription purchases need separate queries because each query
                // covers one product type.
                val inAppResult = billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                ).purchasesList.toSet()
                FileLogger.logDebug(
                    "billing",
                    "queryPurchasesAsync INAPP results: $inAppResult"
                )

                val subsResult = billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                ).purchasesList.toSet()
                FileLogger.logDebug(
                    "billing",
                    "queryPurchasesAsync SUBS results: $subsResult"
                )

                purchasesState.value = subsResult

                // Both sets go through one pass. The in-app and subscription handlers each pick
                // out only the products that belong to their plans.
                val result = processPurchasesAndSubs(inAppResult + subsResult)

                when (result) {
                    is Success -> {
                        // Success(false) means nothing was validated, and the listener is not
                        // notified.
                        if (result.data) listener?.onPurchaseCompleted()
                    }

                    is Failure -> {
                        listener?.onPurchaseFailed(result.error)
                    }

                }
                listener?.onDisconnected()
            }
        }
    }

    /**
     * Fire-and-forget version used by the ITEM_ALREADY_OWNED callback, which cannot suspend.
     */
    private fun queryAndProcessPurchasesAsync() {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            queryAndProcessPurchases()
        }
    }

    /**
     * Fire-and-forget version used by onPurchasesUpdated. The returned Result is dropped.
     */
    private fun processPurchasesAndSubsAsync(purchases: Set<Purchase>) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            processPurchasesAndSubs(purchases)
        }
    }

    private suspend fun processPurchasesAndSubs(purchases: Set<Purchase>): Result<Boolean> =
        mutex.withLock {
            // An empty set never reaches the handlers. It returns Success(false) without notifying
            // the listener.
            if (purchases.isEmpty()) return@withLock Success(false)
            // The subscriptions error, if any, takes precedence over the in-app one
            var error: Failure<Boolean>? = null
            // In-app purchases are handled fully, including consumption, before subscription
            // handling starts.
            val resInApps = processInAppPurchases(purchases)
            val inAppsValidated = when (resInApps) {
                is Success -> resInApps.data
                is Failure -> {
                    error = resInApps
                    false
                }
            }
            val resSubs = processSubsPurchases(purchases)
            val subsValidated = when (resSubs) {
                is Success -> resSubs.data
                is Failure -> {
                    error = resSubs
                    false
                }
            }
            // Example: in-app validation Success(true) and subs Success(false) give Success(true).
            // If either side failed, its Failure is returned even when the other side validated.
            error ?: Success(inAppsValidated || subsValidated)
        }


    /**
     * Sends each purchase of a ProPlan product to the backend, one call at a time. Only purchases
     * the backend confirms are collected for consumption.
     */
    private suspend fun processInAppPurchases(purchases: Set<Purchase>): Result<Boolean> {
        val processed = HashSet<Purchase>(purchases.size)
        var successfullyValidated = false
        var lastError: Failure<Boolean>? = null
        purchases.forEach { purchase ->
            purchase.products.forEach { productId ->
                if (BillingPlan.ProPlan.findByStoreProductId(productId) != null) {
                    // A missing order id is replaced with an empty string, both for the stored
                    // token and for the API request.
                    val orderId = purchase.orderId ?: ""
                    preferences.setLastPurchaseTokenId(tokenId = orderId)
                    val apiPurchase = InAppPurchase(
                        purchaseToken = purchase.purchaseToken,
                        orderId = orderId,
                        sku = productId,
                        packageName = purchase.packageName,
                        purchaseTime = purchase.purchaseTime
                    )
                    val response = apiIapRepository.checkInAppPurchase(apiPurchase)
                    when (response) {
                        is Success -> {
                            // A Success(false) from the API neither marks validation nor records
                            // an error. The purchase is simply not consumed.
                            if (response.data) {
                                successfullyValidated = true
                                processed += purchase
                            }
                        }

                        is Failure -> {
                            // Only the latest failure is kept. Earlier failures are reported to
                            // analytics but not returned.
                            lastError = response
                            AnalyticsUtils.reportPurchaseError(
                                type = "purchaseValidation",
                                code = response.error.code,
                                message = "api didn't validate purchase: $purchase"
                            )
                        }
                    }
                }
            }
        }
        if (processed.isNotEmpty()) {
            // Consumption finishes before this function returns. A successful consume grants Pro
            // and notifies the listener on its own path.
            handleConsumablePurchasesAsync(processed)
        }
        // Example: purchase A fails and purchase B validates, which gives Success(true). If only
        // failures occur, the last one is returned. If no product matches a ProPlan, the result is
        // Success(false).
        return if (successfullyValidated) Success(true) else lastError ?: Success(false)
    }

    private suspend fun processSubsPurchases(purchases: Set<Purchase>): Result<Boolean> {
        // A purchase counts as an active subscription only when it is PURCHASED and already
        // acknowledged. Pending or unacknowledged purchases do not count.
        val activeSubs = purchases.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged
        }.map { it.products.toList() }.flatten()
        val isSubscribed = activeSubs.isNotEmpty()
        // The subscription status is sent on every pass that has purchases, including false when
        // none are active.
        listener?.onSubscriptionStatus(isSubscribed)
        var isActivated = false
        purchases.forEach { purchase ->
            purchase.products.forEach { productId ->
                BillingPlan.SubscriptionPlan.entries.find { it.storeProductId == productId } ?: return@forEach
                val orderId = purchase.orderId ?: ""
                preferences.setLastPurchaseTokenId(tokenId = orderId)
                // Pauses three seconds for each matching subscription product, one after another,
                // so several matches add up.
                delay(3_000)
                isActivated = false
            }
        }
        return Success(isActivated)
    }

    private fun isInAppSupportedCheck() = isInAppFeatureSupported()

    private fun handleProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>?,
        productType: String
    ) {
        FileLogger.logDebug(
            tag = "billing",
            message = "ProductDetails ($productType) billingResult debugMessage ${billingResult.debugMessage}"
        )
        // On failure, the cache and the state flows are left untouched. In-app failures go to
        // onLoadFailed and subscription failures to onRestoreFailed.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val responseCode = billingResult.responseCode
            SentryLogcatAdapter.w("billing", "ProductDetails ($productType) query failed with response: $responseCode")
            when (productType) {
                BillingClient.ProductType.INAPP -> listener?.onLoadFailed(BillingError.BILLING_CAN_NOT_LOAD_ITEMS)
                BillingClient.ProductType.SUBS -> listener?.onRestoreFailed(BillingError.BILLING_CAN_NOT_LOAD_ITEMS)
            }
            AnalyticsUtils.reportPurchaseError(
                type = "productDetailsResponse_$productType",
                code = responseCode,
                message = "productDetails query failed"
            )
            return
        }

        FileLogger.logDebug(
            "billing",
            "ProductDetails ($productType) query responded with success. List: $productDetailsList"
        )

        val listOfInAppItems = mutableSetOf<BillingProductItem>()
        val listOfSubsItems = mutableSetOf<BillingSubscriptionItem>()

        // A null list is skipped, and an empty set is then published for the requested type.
        productDetailsList?.run {
            forEach { product ->
                productDetailsMap[product.productId] = product

                // The branch follows each product's own type, but only the set for the requested
                // productType is published below.
                when (product.productType) {
                    BillingClient.ProductType.INAPP -> {
                        // Missing one-time offer details give an empty price and an empty currency
                        // instead of failing.
                        val pricingPhase = product.oneTimePurchaseOfferDetails
                        val inAppItem = BillingProductItem(
                            title = product.title,
                            description = product.description,
                            formattedPrice = pricingPhase?.formattedPrice ?: "",
                            priceCurrencyCode = pricingPhase?.priceCurrencyCode ?: "",
                            apiProductId = BillingPlan.ProPlan.findByStoreProductId(product.productId)?.apiProductId,
                            storeProductId = product.productId
                        )
                        listOfInAppItems.add(inAppItem)
                    }

                    BillingClient.ProductType.SUBS -> {
                        listOfSubsItems.add(
                            BillingSubscriptionItem(
                                title = product.title,
                                description = product.description,
                                productId = product.productId,
                                plans = product.subscriptionOfferDetails?.map { offerInfo ->
                                    val pricingPhase = offerInfo.pricingPhases.pricingPhaseList.firstOrNull()
                                    BillingSubscriptionItem.Plan(
                                        formattedPrice = pricingPhase?.formattedPrice ?: "N/A",
                                        priceCurrencyCode = pricingPhase?.priceCurrencyCode ?: "N/A",
                                        basePlanId = offerInfo.basePlanId,
                                        billingPeriod = BillingSubscriptionItem.Plan.BillingPeriod.parse(pricingPhase?.billingPeriod),
                                        billingCycleCount = pricingPhase?.billingCycleCount,
                                    )
                                }.orEmpty().toSet()
                            )
                        )
                    }
                }
            }
        }

        // The published set replaces the previous value as a whole, so products missing from this
        // response disappear.
        when (productType) {
            BillingClient.ProductType.INAPP -> {
                inAppProductsState.value = listOfInAppItems
                listener?.onProductsLoaded(listOfInAppItems)
            }

            BillingClient.ProductType.SUBS -> {
                subsProductsState.value = listOfSubsItems
                listener?.onSubscriptionsLoaded(listOfSubsItems)
            }
        }
    }


    /**
     * Consumes every ProPlan product of the validated purchases, one suspending call at a time,
     * and handles each result right away.
     */
    private suspend fun handleConsumablePurchasesAsync(purchases: Set<Purchase>) {
        purchases.forEach { purchase ->
            purchase.products.forEach { sku ->
                if (BillingPlan.ProPlan.findByStoreProductId(sku) != null) {
                    // only consume if it's a consumable product
                    val consumeParams =
                        ConsumeParams
                            .newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()

                    // The consume uses the purchase token, so a Pro purchase can be bought again
                    // once it is consumed.
                    val consumePurchaseResult = billingClient.consumePurchase(consumeParams)

                    handleConsumeResult(consumePurchaseResult)
                    FileLogger.logDebug(
                        "billing",
                        "handleConsumablePurchasesAsync: asked Play Billing to consume sku = $sku"
                    )
                }
            }
        }
    }

    private fun handleConsumeResult(consumePurchaseResult: ConsumeResult) {
        FileLogger.logDebug(
            "billing",
            "onConsumeResponse debugMessage ${consumePurchaseResult.billingResult.debugMessage}"
        )
        // Pro status is granted only here, after Play confirms the consume. Validation alone does
        // not set it.
        when (consumePurchaseResult.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // The preference and the profile repository are both set to true. Nothing in this
                // class sets them back to false.
                preferences.setPro(true)
                profileRepository.setProStatus(true)
                analytics.logTypeString(lastProductId)
                listener?.onPurchaseCompleted()
            }

            // ITEM_NOT_OWNED is ignored without any report or listener call.
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
            }

            else -> {
                AnalyticsUtils.reportPurchaseError(
                    type = "consume",
                    code = consumePurchaseResult.billingResult.responseCode,
                    message = "unhandled error"
                )
                FileLogger.logDebug(
                    "billing",
                    "Error consuming purchase with token (${consumePurchaseResult.purchaseToken}). Response code: ${consumePurchaseResult.billingResult.responseCode}"
                )
                listener?.onPurchaseFailed(BillingError.BILLING_PURCHASE_CONSUME_FAILED)
            }
        }
    }

    /**
     * Holds the shared retry state for the whole process, because an object has one instance for
     * every repository.
     */
    private object RetryPolicies {
        /**
         * The counter starts at 1, so the first backoff is 1000 ms rather than 500 ms.
         */
        private val retryCounter = AtomicInteger(1)

        fun runWithConnectionRetry(task: () -> Unit) {
            FileLogger.logDebug(tag = "billing", "connectionRetryPolicy")
            // Each retry runs in its own new scope on Default, separate from any caller, and
            // cannot be cancelled from outside.
            CoroutineScope(Job() + Dispatchers.Default).launch {
                val retryCount = retryCounter.getAndIncrement()
                // Exponential backoff of 500 ms * 2^retryCount while the counter is below 3
                if (retryCount < 3) {
                    // Example: retryCount 1 waits 1000 ms and retryCount 2 waits 2000 ms. At 3
                    // nothing is scheduled, so reconnecting stops until resetRetryCounter sets the
                    // counter back to 1.
                    val exponentialBackoff = 2.0f.pow(retryCount) * 500
                    delay(exponentialBackoff.toLong())
                    task()
                }
            }
        }

        fun resetRetryCounter() {
            retryCounter.set(1)
        }

        /**
         * Makes sure a connection has been requested before running the task. It does not retry
         * the task when the task itself fails.
         */
        suspend fun runWithTaskRetry(
            billingClient: BillingClient,
            billingClientStateListener: BillingClientStateListener,
            task: suspend () -> Unit
        ) {
            withContext(Dispatchers.IO) {
                if (!billingClient.isReady) {
                    FileLogger.logDebug(tag = "billing", "taskExecutionRetryPolicy billing not ready")
                    billingClient.startConnection(billingClientStateListener)
                    // Waits a fixed 2 seconds, then runs the task whether or not the connection
                    // has finished in that time.
                    delay(2000)
                }
                task()
            }
        }
    }

    companion object

}

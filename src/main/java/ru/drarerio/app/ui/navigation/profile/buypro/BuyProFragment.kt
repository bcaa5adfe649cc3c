/*
 * Shows the Pro purchase screen, draws every change of BuyProViewModel state onto the views, and
 * passes user choices back to the view model. State and events from the view model reach render
 * and handleEvents through LiveData bound to the view lifecycle, and clicks call view model
 * methods. Buying and entering a promocode require authorization: runAfterAuthorization either
 * runs the action now or stores it in pendingAction and opens the authorization screen, and call()
 * from the Callback interface runs the stored action later. Purchase errors become either a result
 * dialog that offers a support email or a short toast.
 */
package ru.drarerio.app.ui.navigation.profile.buypro

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.content.ImageLoader
import app.friends.FriendsListType
import app.model.ProFeature
import app.model.ProPurchaseType
import app.model.ResultStatus
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.ui.fragment.applyTopMargin
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showLongToast
import app.ui.fragment.showPromocodeSheet
import app.ui.model.BillingProductItem
import app.ui.model.BillingSubscriptionItem
import app.ui.model.ProAsGiftItem
import app.ui.model.ProductItem
import app.ui.model.UiProSubscription
import app.util.formatNumericDate
import app.styles.StyleHelper
import app.utils.ThemeManager
import app.utils.UrlFactory
import authorization.Callback
import billing.BillingEvent
import billing.BillingPlan
import billing.BillingPlan.ProPlan
import billing.BillingPlan.SubscriptionPlan
import billing.BuyProState
import billing.BuyProState.Catalog.SubscriptionStatus
import billing.BuyProState.ProductType
import billing.BuyProViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import java.time.LocalDateTime
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.BillingError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentBuyProBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.utils.extensions.setHtmlText
import settings.AppSettings
import ui.dialog.ProFeatureDialog
import ui.dialog.ResultDialog

/**
 * Fragment for Buy Pro screen
 * Displays available Pro versions (yearly and monthly) and allows user to purchase
 */
class BuyProFragment : BaseFragment(R.layout.fragment_buy_pro), Callback {
    /**
     * Action held back until the user has authorized. Only runAfterAuthorization writes it, and
     * call() does not clear it, so it stays set until the next runAfterAuthorization call replaces
     * it.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Reads the flag that newInstance stores. The non-null cast fails if the fragment was created
     * without that argument, so newInstance is the required way to build it.
     */
    private val isFromAuthorization: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("ARG_FROM_AUTHORIZATION_SCREEN") as Boolean
    }

    private val viewModel: BuyProViewModel by viewModel()

    /**
     * The loader is created with this fragment as a parameter and is used here only when links are
     * opened through openLinkWithRouter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private val binding: FragmentBuyProBinding by viewBinding(FragmentBuyProBinding::bind)

    /**
     * Source screen name passed to promocode, authorization and link navigation, so those flows
     * can tell the onboarding entry from the regular one.
     */
    private val screenName: String by lazy {
        if (isFromAuthorization) {
            "onboarding_buy_pro"
        } else {
            "buy_pro"
        }
    }

    /**
     * Runs the action deferred by runAfterAuthorization, if there is one; does nothing when none
     * is stored.
     */
    override fun call() {
        pendingAction?.invoke()
    }

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun getNavigationBarColorId(): Int = R.color.white

    override val shouldUseLightStatusBar: Boolean
        get() = !ThemeManager.isNightMode()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.container.applyInsetter {
            type(false, true, true, false, false, true, false, false) {
                padding(false, false, false, false, true, false, false)
            }
        }

        // Listeners are set before observing, so the initial year-card check in
        // setupClickListeners is later replaced by the state-driven check in updateSelection on
        // the first render.
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Renders the screen state.
     */
    private fun render(state: BuyProState) {
        // Order matters: updateProductPrices may disable the buy button when no price is found,
        // but updateButtons runs last and sets isEnabled again from state, so its value is the one
        // that stays.
        setLoading(state.isLoading)
        updateSelection(state.selectedProduct)
        updateProductPrices(state.availableProductType, state.catalog.productItems, state.catalog.billingSubscriptions)
        renderProAsGift(state.proAsGift)
        // Expiration texts change only when site products are present; otherwise they keep
        // whatever text they had before.
        state.subscriptionInfo.availableSiteProducts?.let {
            updateExpirationTexts(state.availableProductType, it)
        }
        updateSubscriptionInfo(
            proPaidTill = state.subscriptionInfo.proPaidTill,
            androidSubscription = state.catalog.androidSubscription,
            siteSubscription = state.subscriptionInfo.siteSubscription,
        )
        updateButtons(state)
    }

    private fun updateButtons(state: BuyProState) {
        // Дополнительно разнесение текстов по типам продуктов
        val buttonTextRes =
            when (state.availableProductType) {
                ProductType.SUBSCRIPTION -> R.string.billing_subscription_button_action
                ProductType.CONSUMABLE ->
                    if (state.subscriptionInfo.consumableOwned == true) {
                        R.string.activate
                    } else {
                        R.string.choice
                    }
                null -> R.string.buy
            }
        // During processing or restoring, the button text is blanked and a spinner shows instead.
        // The plan cards and the promocode button are disabled so no new choice can be made while
        // the operation is running.
        val hideText = state.catalog.isProcessing || state.catalog.isRestoring
        binding.buyButton.text = if (hideText) "" else getString(buttonTextRes)
        // Buying needs all three: purchase allowed by the catalog, a selected product, and no
        // purchase or restore in progress.
        binding.buyButton.isEnabled =
            state.catalog.isBuyAvailable && state.selectedProduct != null && !hideText
        binding.pbBuyProBtn.isVisible = hideText
        binding.cardYear.isEnabled = !hideText
        binding.cardMonth.isEnabled = !hideText
        binding.btnPromocode.isEnabled = !hideText
    }

    private fun updateSelection(product: BillingPlan?) {
        // Both plan families map onto the same two cards. A null or any other product unchecks
        // both cards.
        val isYearly = product == ProPlan.PRO_YEAR || product == SubscriptionPlan.ANNUAL
        val isMonthly = product == ProPlan.PRO_MONTH || product == SubscriptionPlan.MONTHLY
        binding.cardYear.isChecked = isYearly
        // isInvisible keeps the checkbox's layout space, so the cards do not shift when the
        // selection changes.
        binding.cbYear.isInvisible = !isYearly
        binding.cardMonth.isChecked = isMonthly
        binding.cbMonth.isInvisible = !isMonthly
    }

    private fun updateExpirationTexts(
        type: ProductType?,
        siteProducts: List<ProductItem>,
    ) {
        // For subscriptions the date is computed on the device as one year from now. For
        // consumables it comes from the site product whose apiProductId matches the yearly plan;
        // with no match the value is null.
        val yearDate: String? =
            when (type) {
                ProductType.SUBSCRIPTION -> LocalDateTime.now().plusYears(1).formatNumericDate(AppSettings.currentLocale())
                ProductType.CONSUMABLE -> siteProducts.firstOrNull { it.apiProductId == ProPlan.PRO_YEAR.apiProductId }?.expectedPaidTill
                null -> null
            }
        binding.textFeature9.text = getString(R.string.pro_paid_till_date, yearDate)
        // Same rule as the yearly date, using one month from now or the monthly plan's site
        // product.
        val monthDate: String? =
            when (type) {
                ProductType.SUBSCRIPTION -> LocalDateTime.now().plusMonths(1).formatNumericDate(AppSettings.currentLocale())
                ProductType.CONSUMABLE ->
                    siteProducts.firstOrNull { it.apiProductId == ProPlan.PRO_MONTH.apiProductId }?.expectedPaidTill
                null -> null
            }
        binding.textFeature8.text = getString(R.string.pro_paid_till_date, monthDate)
    }

    private fun setLoading(isLoading: Boolean) {
        binding.pb.isVisible = isLoading
        binding.containerSubscriptionData.isVisible = !isLoading
        binding.containerProducts.isVisible = !isLoading
    }

    /**
     * With no gift data the description line is hidden and nothing else is changed.
     */
    private fun renderProAsGift(proAsGift: ProAsGiftItem?) {
        if (proAsGift == null) {
            binding.tvDescriptionYear.isVisible = false
            return
        }
        binding.tvDescriptionYear.isVisible = true
        // Integer division picks the unit: 75 gift days gives 75 / 30 = 2, so the months plural is
        // used with 2; 20 gives 0, so the days plural is used with 20.
        val daysWord =
            if (proAsGift.giftDays / 30 > 0) {
                resources.getQuantityString(R.plurals.months, proAsGift.giftDays / 30, proAsGift.giftDays / 30)
            } else {
                resources.getQuantityString(R.plurals.days, proAsGift.giftDays, proAsGift.giftDays)
            }
        val leftPhrase =
            if (proAsGift.leftProDays == 1) {
                resources.getString(R.string.one_day).lowercase(AppSettings.currentLocale())
            } else {
                resources.getQuantityString(R.plurals.days_left, proAsGift.leftProDays, proAsGift.leftProDays)
            }
        val fullString = getString(R.string.pro_as_gift_message, daysWord, leftPhrase)
        binding.tvDescriptionYear.setHtmlText(fullString, false)
    }

    @SuppressLint("SetTextI18n")
    private fun updateProductPrices(
        type: ProductType?,
        products: Set<BillingProductItem>?,
        subsProducts: Set<BillingSubscriptionItem>?,
    ) {
        // A null product type clears the title rather than leaving the previous text in place.
        val title =
            when (type) {
                ProductType.SUBSCRIPTION -> R.string.subscription_info_date
                ProductType.CONSUMABLE -> R.string.current_rates
                null -> null
            }
        title?.let {
            binding.textFeature4.setText(it)
        } ?: binding.textFeature4.setText("")

        val hint =
            when (type) {
                ProductType.SUBSCRIPTION -> R.string.auto_renewal_info
                ProductType.CONSUMABLE -> R.string.save_20_years_info
                null -> null
            }

        hint?.apply {
            binding.textFeature3.setText(this)
        } ?: binding.textFeature3.setText("")

        // For subscriptions the price is found in two steps, first the store product with the
        // annual id and then the base plan inside it with the annual base plan id; consumables
        // match on storeProductId alone. A miss at any step gives null.
        val yearProduct: String? =
            when (type) {
                ProductType.SUBSCRIPTION ->
                    subsProducts
                        ?.firstOrNull { item -> item.productId == SubscriptionPlan.ANNUAL.storeProductId }
                        ?.plans
                        ?.firstOrNull { item -> item.basePlanId == SubscriptionPlan.ANNUAL.basePlanId }
                        ?.formattedPrice
                ProductType.CONSUMABLE ->
                    products
                        ?.firstOrNull { item -> item.storeProductId == ProPlan.PRO_YEAR.storeProductId }
                        ?.formattedPrice
                null -> null
            }
        val monthProduct: String? =
            when (type) {
                ProductType.SUBSCRIPTION ->
                    subsProducts
                        ?.firstOrNull { item -> item.productId == SubscriptionPlan.MONTHLY.storeProductId }
                        ?.plans
                        ?.firstOrNull { item -> item.basePlanId == SubscriptionPlan.MONTHLY.basePlanId }
                        ?.formattedPrice
                ProductType.CONSUMABLE ->
                    products
                        ?.find { item -> item.storeProductId == ProPlan.PRO_MONTH.storeProductId }
                        ?.formattedPrice
                null -> null
            }
        // A plan card is shown only when its price was found; otherwise it is hidden, which also
        // keeps plans without a price from being selected.
        yearProduct?.run {
            binding.cardYear.isVisible = true
            binding.textFeature6.text = this
        } ?: run {
            binding.cardYear.isVisible = false
        }
        monthProduct?.run {
            binding.cardMonth.isVisible = true
            binding.textFeature5.text = this
        } ?: run {
            binding.cardMonth.isVisible = false
        }

        // The chosen string gets "Google Play" as its format argument; a null type clears the
        // text.
        val androidOnly =
            when (type) {
                ProductType.SUBSCRIPTION -> R.string.android_only
                ProductType.CONSUMABLE -> R.string.android_only_external
                null -> null
            }
        androidOnly?.apply {
            binding.textFeature12.text = getString(this, "Google Play")
        } ?: run {
            binding.textFeature12.text = ""
        }

        // Forces a redraw and a new measurement after the text change, so a line whose length
        // changed is laid out again.
        with(binding.textFeature12) {
            invalidate()
            requestLayout()
        }
        // When neither price is known the button is disabled here, but updateButtons later in
        // render sets isEnabled again.
        if (yearProduct == null && monthProduct == null) {
            binding.buyButton.isEnabled = false
        }
    }

    /**
     * Observes ViewModel state and events
     */
    private fun observeViewModel() {
        // asLiveData plus viewLifecycleOwner stops delivery when the view is destroyed and hands
        // the latest state to the observer of a recreated view.
        viewModel.state
            .asLiveData()
            .observe(viewLifecycleOwner, ::render)
        viewModel.events
            .asLiveData()
            .observe(viewLifecycleOwner, ::handleEvents)
        viewModel.screenRefresher.attach(viewLifecycleOwner)
    }

    /**
     * Sets up click listeners for all UI elements
     */
    private fun setupClickListeners() {
        // Default visual selection before the first state arrives; render replaces it through
        // updateSelection.
        binding.cardYear.isChecked = true
        // Back button visible only when not opened from the authorization screen
        binding.btnBack.isVisible = !isFromAuthorization
        binding.btnBack.setOnClickListener {
            router.exit()
        }

        binding.btnGiveAPro.isVisible = !isFromAuthorization
        binding.btnGiveAPro.setOnClickListener {
            router.navigateTo(Screens.friendsHostScreen(analytics, "buy_pro", null, FriendsListType.FRIENDS, true, true))
        }

        // Tracks the plan and gives haptic feedback, then leaves the change to the view model. The
        // checked state shown on screen comes only from the next render.
        binding.cardYear.setOnClickListener { view ->
            analytics.analytics.trackPlanSelected(isFromAuthorization, true)
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            viewModel.onRetryClick()
        }

        binding.cardMonth.setOnClickListener { view ->
            analytics.analytics.trackPlanSelected(isFromAuthorization, false)
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            viewModel.onActionClick()
        }

        // Analytics reads the year card's checked state, and the purchase itself is started only
        // once the user is authorized.
        binding.buyButton.setOnClickListener {
            analytics.analytics.trackPaywallShown(isFromAuthorization, isYearlyPlanSelected())
            runAfterAuthorization {
                buyAfterAuthorization()
            }
        }

        binding.btnPromocode.isVisible = !isFromAuthorization
        binding.btnPromocode.setOnClickListener {
            analytics.analytics.trackPaywallClose(isFromAuthorization)
            runAfterAuthorization {
                showPromocodeSheet(analytics, screenName)
            }
        }

        // Shown only during onboarding. newRootScreen replaces the navigation stack with the main
        // screen, so back does not return here.
        binding.btnContinueWithAds.isVisible = isFromAuthorization
        binding.btnContinueWithAds.setOnClickListener {
            analytics.analytics.trackTrialEnd()
            router.newRootScreen(Screens.bottomNavigationScreen())
        }

        // Click listeners for Pro feature descriptions
        binding.textSubtitle.setOnClickListener { showBuyProFeatureDialog(ProFeature.ATTACH_IMAGE_TO_COMMENT) }
        binding.textFeature1.setOnClickListener { showBuyProFeatureDialog(ProFeature.HIDE_ADS) }
        binding.textPrice.setOnClickListener { showBuyProFeatureDialog(ProFeature.CHANGE_WATCH_COUNT) }
        binding.textFeature2.setOnClickListener { showBuyProFeatureDialog(ProFeature.ADD_EPISODE_TO_IGNORED_LIST) }
        binding.textNote.setOnClickListener { showBuyProFeatureDialog(ProFeature.CHANGE_WATCH_DATE) }
        binding.textPeriod.setOnClickListener { showBuyProFeatureDialog(ProFeature.COMMENT_UNRELEASED_EPISODES_AND_MOVIES) }
        binding.textDiscount.setOnClickListener { showBuyProFeatureDialog(ProFeature.HIDE_PROFILE) }
        binding.textSavings.setOnClickListener { showBuyProFeatureDialog(ProFeature.CREATE_CUSTOM_LISTS) }

        binding.scrollViewFeatures.applyVerticalPadding()

        binding.btnBack.applyTopMargin()
        binding.btnGiveAPro.applyTopMargin()
    }

    /**
     * Skips the purchase when the fragment is not attached to an activity, which can happen when
     * call() runs the stored action later.
     */
    private fun buyAfterAuthorization() {
        if (activity != null) {
            viewModel.onBuyProButtonClick()
        }
    }

    private fun runAfterAuthorization(action: (() -> Unit)?) {
        // Clearing first means an action stored by an earlier click can never run after a newer
        // click has already been handled.
        pendingAction = null
        if (preferences.isAuthorized) {
            action?.invoke()
        } else {
            pendingAction = action
            router.navigateTo(Screens.authorizationHostScreen(analytics, screenName, false))
        }
    }

    /**
     * Uses the card's view state, which render keeps in sync with the selected product.
     */
    private fun isYearlyPlanSelected(): Boolean = binding.cardYear.isChecked

    private fun openGooglePlaySubscriptions() {
        // The subscriptions page link uses the monthly plan's store product id as the sku,
        // together with the app package name.
        val fullLink =
            "https://play.google.com/store/account/subscriptions?sku=${SubscriptionPlan.MONTHLY.storeProductId}&package=ru.drarerio.app"
        openLinkWithRouter(router, screenName, fullLink, false, imageLoader, analytics)
    }

    private fun openProfileEditLink() {
        // Builds the web profile edit address by adding the "profile" and "edit" path segments to
        // the web base URL.
        val link = UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).newBuilder().addPathSegment("profile").addPathSegment("edit").build().toString()
        openLinkWithRouter(router, screenName, link, false, imageLoader, analytics)
    }

    private fun updateSubscriptionInfo(
        androidSubscription: SubscriptionStatus?,
        siteSubscription: UiProSubscription?,
        proPaidTill: String?,
    ) {
        // The block shows for an active Play subscription or for any site subscription. When both
        // exist, the Play check comes first in the when below, so the Play subscriptions page
        // wins.
        val isAndroidSubscriptionActive = androidSubscription == SubscriptionStatus.ACTIVE || siteSubscription != null
        binding.containerActiveSubscriptionInfo.isVisible = isAndroidSubscriptionActive
        binding.tvSubsChange.isVisible = isAndroidSubscriptionActive

        binding.tvSubsChange.setOnClickListener(
            when {
                androidSubscription == SubscriptionStatus.ACTIVE -> {
                    View.OnClickListener {
                        openGooglePlaySubscriptions()
                    }
                }
                siteSubscription != null -> {
                    View.OnClickListener {
                        openProfileEditLink()
                    }
                }
                else -> {
                    // With no subscription the listener is removed; the view is also hidden in
                    // that case.
                    null
                }
            },
        )

        // A null or empty paid-till value hides the line instead of formatting an empty date.
        if (proPaidTill.isNullOrEmpty()) {
            binding.tvProTill.isVisible = false
        } else {
            binding.tvProTill.isVisible = true
            binding.tvProTill.text = getString(R.string.information_ignore_to, proPaidTill)
        }
    }

    /**
     * Handles ViewModel events (purchases and UI events)
     */
    private fun handleEvents(events: List<BillingEvent>) {
        // Marks the whole batch consumed with the view model before acting on it, then handles
        // each event in order.
        viewModel.consumeEvents(events)

        events.forEach {
            when (it) {
                is BillingEvent.PurchaseError -> {
                    handlePurchaseError(it.error)
                }

                is BillingEvent.LaunchBillingFlow -> {
                    // The billing flow needs the host activity; requireActivity throws if the
                    // fragment is detached when the event arrives.
                    viewModel.onLaunchBillingFlowEvent(requireActivity(), it)
                }

                is BillingEvent.ShowError -> {
                    // handle UI error event
                    showLongToast(it.error.titleRes)
                }
            }
        }
    }

    private fun handlePurchaseError(error: GenericError) {
        // Only an invalid receipt and a failed consume get the result dialog with a support
        // option. Every other error falls back to a toast, and only when it has a title resource.
        when (error) {
            DrareRioError.INVALID_RECEIPT -> {
                showResultDialog(isValidationError = true)
            }
            BillingError.BILLING_PURCHASE_CONSUME_FAILED -> {
                showResultDialog(isConsumeError = true)
            }
            else -> {
                showToastIfNeeded(error.titleRes)
            }
        }
    }

    private fun showBuyProFeatureDialog(feature: ProFeature) {
        analytics.analytics.trackOnboardingSource(isFromAuthorization, feature)
        // Shown purely as a feature description: the buy views inside the dialog are hidden and
        // the state is fixed to BUY.
        ProFeatureDialog
            .Builder()
            .type(feature)
            .state(ProPurchaseType.BUY)
            .hideBuyViews(true)
            .buildAndShow(requireContext())
    }

    private fun showResultDialog(
        isValidationError: Boolean = false,
        isConsumeError: Boolean = false,
    ) {
        ResultDialog
            .Builder()
            .type(ResultStatus.FAILED)
            .clickListener {
                // The dialog's action opens the support email, labelled by the error kind that
                // opened the dialog.
                sendSupportEmail(isValidationError, isConsumeError)
            }.buildAndShow(requireContext())
    }

    private fun sendSupportEmail(
        isValidationError: Boolean,
        isConsumeError: Boolean,
    ) {
        // Any call where isValidationError is false is labelled "consume"; the callers shown pass
        // exactly one flag as true.
        val type = if (isValidationError) "validation" else "consume"
        // The support text includes the error kind, the user's login and the device model, along
        // with a fixed string argument.
        val supportText =
            getString(
                R.string.support_purchase_failed_pro_text,
                type,
                preferences.login,
                Build.MODEL,
                "3.2.11",
            )
        val theme = getString(R.string.support_purchase_failed_pro_theme)
        router.navigateTo(ShareHelper.createSupportEmail(theme, supportText))
    }

    private fun showToastIfNeeded(titleRes: Int?) {
        // Errors without a title resource show nothing. The toast is also skipped while
        // quiet mode suppresses toasts.
        titleRes ?: return
        // While StyleHelper reports quiet mode, the toast is not shown at all.
        if (!StyleHelper.isQuietMode) {
            Toast.makeText(context, titleRes, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Creates a new instance of [BuyProFragment].
         *
         * @param isFromAuthorization Indicates whether the fragment is created from the authorization screen.
         * @return A new instance of [BuyProFragment] with the specified argument.
         */
        fun newInstance(isFromAuthorization: Boolean): BuyProFragment =
            BuyProFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean("ARG_FROM_AUTHORIZATION_SCREEN", isFromAuthorization)
                    }
            }
    }
}

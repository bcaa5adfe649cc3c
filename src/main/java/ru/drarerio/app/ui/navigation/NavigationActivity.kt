/*
 * Hosts the bottom-navigation tabs. Each menu item maps to a fragment tag, and selecting it shows
 * that tab's fragment in nav_host_bottom, creating the fragment on first use. Every tab except new
 * needs a login; while logged out, a tap opens AuthorizationDialogFragment and remembers the item,
 * which onAuthorizationChanged selects again later. On a fresh start the view model's
 * authorization LiveData picks the first tab, using launch extras read in onCreate and the
 * unwatched count from settings. Back presses, filter changes and reselections go to the fragment
 * found by V0(), and the unwatched badge follows the view model's count.
 */
package ru.drarerio.app.ui.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.badge.BadgeDrawable
import f.b.a.a.i_2
import f.b.a.a.l
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.model.feature.FeatureType
import ru.drarerio.app.databinding.ActivityNavigationBinding
import ru.drarerio.app.navigation.navigator.NavHostDelegate
import ru.drarerio.app.navigation.screens.Screens
import ru.drarerio.app.settings.AnalyticsTracker
import ru.drarerio.app.ui.common.BackInterceptFragment
import ru.drarerio.app.ui.common.FeatureDialogListener
import ru.drarerio.app.ui.common.PurchasableActivity
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.navigation.authorization.AuthorizationDialogFragment
import ru.drarerio.app.ui.navigation.authorization.AuthorizationListener
import ru.drarerio.app.ui.showfilters.ShowFiltersCallback
import ru.drarerio.app.utils.BillingManager
import ru.drarerio.app.utils.ScreenUtils
import ru.drarerio.app.utils.WindowUtils
import ru.drarerio.app.utils.archutils.Event
import ru.drarerio.app.utils.cloudmessaging.CloudMessageType
import ru.drarerio.app.utils.extensions.ActivityStateUtils
import ru.drarerio.app.utils.extensions.ErrorMessages
import ru.drarerio.app.utils.extensions.dpToPx

class NavigationActivity : PurchasableActivity(), RouterProvider, AuthorizationListener,
    ShowFiltersCallback {

    /**
     * Set only in handleLaunchExtras for a NEW_EPISODES cloud message. The first handleIntent call
     * resets it, so the unwatched tab is forced only once.
     */
    private var openUnwatchedOnStart = false
    /**
     * Menu item tapped while logged out. showAuthorizationDialog records it,
     * onAuthorizationChanged applies it again, and only clearPendingMenuItem resets it, so each
     * authorization change until then reselects it.
     */
    private var pendingMenuItemId: Int? = null

    override val router: l by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<l>() }
    private val backPressHelper: i_2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<i_2>() }
    /**
     * Bound to nav_host_bottom, the same container id that showTab uses for tab fragments; it is
     * handed to backPressHelper in onPurchaseReady.
     */
    private val navHostDelegate = NavHostDelegate(this, R.id.nav_host_bottom)

    /**
     * CreateMethod.BIND binds to the view inflated by setContentView, so binding must not be read
     * before that call in onCreate.
     */
    private val binding: ActivityNavigationBinding by viewBinding(CreateMethod.BIND)
    private val viewModel: NavigationViewModel by viewModel()
    private val settings: AnalyticsTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AnalyticsTracker>() }
    private val billingManager: BillingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<BillingManager>() }

    /**
     * The order matters. handleLaunchExtras must set openUnwatchedOnStart before observeViewModel,
     * whose observer calls handleIntent, which reads the flag. The listeners are installed before
     * that, so tab changes made by observers through selectedItemId go through
     * handleBottomNavSelection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)

        handleLaunchExtras(savedInstanceState)
        setupBottomNavigation()
        observeViewModel(savedInstanceState)
    }

    /**
     * The fragment found by V0() gets the first chance at back. The router is skipped only when it
     * is a BackInterceptFragment whose interceptBack returns true.
     */
    override fun onBackPressed() {
        val topFragment = supportFragmentManager
            .fragments
            .find { it.V0() }
        if (topFragment is BackInterceptFragment) {
            val intercepted = topFragment.interceptBack()
            if (intercepted) {
                return
            }
        }
        router.c()
    }

    override fun onPause() {
        backPressHelper.b()
        super.onPause()
    }

    /**
     * Restores the bar visibility written in onSaveInstanceState; a missing key reads as false and
     * leaves the bar GONE.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        binding.bottomNav.visibility = if (savedInstanceState.getBoolean(STATE_BOTTOM_MENU)) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_BOTTOM_MENU, binding.bottomNav.visibility == View.VISIBLE)
        super.onSaveInstanceState(outState)
    }

    /**
     * backPressHelper is given navHostDelegate only once purchases are ready, and the view model
     * is then notified as if a tab had been selected.
     */
    override fun onPurchaseReady() {
        super.onPurchaseReady()

        backPressHelper.a(navHostDelegate)
        viewModel.onTabSelected()
    }

    /**
     * Setting selectedItemId replays the tap through handleBottomNavSelection, which shows the tab
     * if settings now report a login and opens the dialog again otherwise. After that, every
     * attached fragment implementing AuthorizationListener is notified.
     */
    override fun onAuthorizationChanged() {
        if (pendingMenuItemId != null) {
            binding.bottomNav.selectedItemId = pendingMenuItemId!!
        }

        val fragments = supportFragmentManager.fragments.filterIsInstance(AuthorizationListener::class.java)
        for (fragment in fragments) {
            fragment.onAuthorizationChanged()
        }
    }

    override fun clearPendingMenuItem() {
        pendingMenuItemId = null
    }

    /**
     * Alpha is reset because hideBottomNavAnimated leaves it at 0; without the reset the bar would
     * be VISIBLE but transparent.
     */
    fun showBottomNav() {
        binding.bottomNav.alpha = 1f
        binding.bottomNav.visibility = View.VISIBLE
    }

    /**
     * Fades alpha to 0 and only then sets GONE. The isAlive check keeps the end callback from
     * touching binding after the activity is gone.
     */
    fun hideBottomNavAnimated() {
        binding.bottomNav.animate()
            .alpha(0f)
            .setDuration(2)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (ActivityStateUtils.isAlive(this@NavigationActivity)) {
                        binding.bottomNav.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Only the fragment found by V0() receives the change, and only if it implements
     * ShowFiltersCallback.
     */
    override fun onFiltersChanged() {
        val fragments = supportFragmentManager.fragments.find { it.V0() }
        if (fragments != null && fragments is ShowFiltersCallback) {
            fragments.onFiltersChanged()
        }
    }

    /**
     * Priority is: opened from settings selects profile, then a pending NEW_EPISODES launch
     * selects unwatched, then unwatched when settings.unwatchedCount() is nonzero, else new. For
     * example, no extras and a count of 0 select bottom_nav_new.
     */
    private fun handleIntent(intent: Intent) {
        WindowUtils.applyFlags(this)
        if (intent.getStringExtra("arg_open_from") == "activity_settings") {
            binding.bottomNav.selectedItemId = R.id.bottom_nav_profile
        } else if (openUnwatchedOnStart) {
            openUnwatchedOnStart = false
            binding.bottomNav.selectedItemId = R.id.bottom_nav_unwatched
        } else {
            val itemId = if (settings.unwatchedCount() == 0) {
                R.id.bottom_nav_new
            } else {
                R.id.bottom_nav_unwatched
            }
            binding.bottomNav.selectedItemId = itemId
        }
    }

    /**
     * Used when not authorized, because new is the one tab that skips the login check.
     */
    private fun selectNewTab() {
        binding.bottomNav.selectedItemId = R.id.bottom_nav_new
    }

    /**
     * A reselection normally goes to the visible tab. For unwatched with no fragments yet, it runs
     * a full selection instead, so that tab can still be created.
     */
    private fun setupBottomNavigation() {
        binding.bottomNav.setOnNavigationItemSelectedListener { item ->
            handleBottomNavSelection(item)
        }
        binding.bottomNav.setOnNavigationItemReselectedListener { item ->
            if (item.itemId == R.id.bottom_nav_unwatched &&
                supportFragmentManager.fragments.isEmpty()
            ) {
                handleBottomNavSelection(item)
            } else {
                notifyTopFragmentReselected()
            }
        }
    }

    private fun observeViewModel(savedInstanceState: Bundle?) {
        // Returns early after recreation, since the fragment manager restores the tabs itself.
        // Only on a fresh start does authorization pick the first tab and, when authorized, send
        // the advertising ID.
        viewModel.isAuthorized().observe(this, Observer { isAuthorized ->
            if (savedInstanceState != null) return@Observer
            if (isAuthorized) {
                handleIntent(intent)
                getAndSendGaid()
            } else {
                selectNewTab()
            }
        })
        // The PRO_ENDED dialog opens only when getContentIfNotHandled yields content, and its
        // confirm and cancel results are reported back to the view model.
        viewModel.proEndedEvent().observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let {
                startFeatureDialog(FeatureType.PRO_ENDED, object : FeatureDialogListener {
                    override fun onConfirmed() {
                        viewModel.onProConfirmed()
                    }

                    override fun cancel() {
                        viewModel.onProCanceled()
                    }

                    override fun onShown() {}
                })
            }
        })
        viewModel.unwatchedCount().observe(this, Observer { count ->
            updateUnwatchedBadge(count)
        })
        // In-app review events are routed through ErrorMessages.observeErrors into
        // displayInAppReview, which passes each unhandled BillingEvent to billingManager.
        ErrorMessages.observeErrors(
            this, viewModel.inAppReviewEvent(), ::displayInAppReview
        )
    }

    /**
     * Reuses an existing badge by passing the count to v and, to z, a flag that is true only for a
     * nonzero count with badges enabled in settings. Without a badge it builds one through
     * createUnwatchedBadge.
     */
    private fun updateUnwatchedBadge(count: Int) {
        val badgeDrawable = binding.bottomNav.getBadge(R.id.bottom_nav_unwatched)
        if (badgeDrawable != null) {
            badgeDrawable.v(count)
            badgeDrawable.z((count != 0) && settings.isBadgeEnabled())
            return
        }
        createUnwatchedBadge(count)
    }

    private fun displayInAppReview(event: Event<BillingManager.BillingEvent>) {
        event.getContentIfNotHandled()?.let {
            billingManager.handleEvent(this, it)
        }
    }

    /**
     * Runs only on a fresh start. CloudMessageType.valueOf throws IllegalArgumentException for a
     * string that matches no constant, and types other than NEW_EPISODES are ignored.
     */
    private fun handleLaunchExtras(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val cloudType = intent?.extras?.getString("CLOUD_MESSAGING_TYPE", null)
            if (cloudType != null) {
                when (CloudMessageType.valueOf(cloudType)) {
                    CloudMessageType.NEW_EPISODES -> openUnwatchedOnStart = true
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Maps each item to the tag shared with showTab and Screens.createScreen; an unknown id
     * throws. Returning false while authorization is needed keeps the bar from selecting the item,
     * so the previous tab stays highlighted until onAuthorizationChanged selects it again.
     */
    private fun handleBottomNavSelection(item: MenuItem): Boolean {
        val tag = when (item.itemId) {
            R.id.bottom_nav_unwatched -> "released"
            R.id.bottom_nav_favorites -> "favorites"
            R.id.bottom_nav_soon -> "soon"
            R.id.bottom_nav_profile -> "my_profile"
            R.id.bottom_nav_new -> "new"
            else -> throw IllegalArgumentException("Unexpected itemId: ${item.itemId}")
        }
        // Allow opening `new` tab without authorization
        val doNotCheckAuth = item.itemId == R.id.bottom_nav_new
        val needsAuthorization = !settings.isLoggedIn() && !doNotCheckAuth
        val result = if (needsAuthorization) {
            showAuthorizationDialog(item)
            false
        } else {
            showTab(tag)
            viewModel.onTabSelected()
            true
        }
        return result
    }

    /**
     * Picks the subheader string and header key for each tab; items without a case get an empty
     * header and a null subheader. The item is recorded as pending after the dialog is requested.
     */
    private fun showAuthorizationDialog(item: MenuItem) {
        val headerTextRes: String
        val headerSubtextRes: String?
        when (item.itemId) {
            R.id.bottom_nav_unwatched -> {
                headerSubtextRes = getString(R.string.auth_dialog_subheader_open_unwatched)
                headerTextRes = "unw_ep"
            }
            R.id.bottom_nav_favorites -> {
                headerSubtextRes = getString(R.string.auth_dialog_subheader_open_favorites)
                headerTextRes = "favorites"
            }
            R.id.bottom_nav_soon -> {
                headerSubtextRes = getString(R.string.auth_dialog_subheader_open_calendar)
                headerTextRes = "calendar"
            }
            R.id.bottom_nav_profile -> {
                headerSubtextRes = getString(R.string.auth_dialog_subheader_open_profile)
                headerTextRes = "profile"
            }
            else -> {
                headerTextRes = ""
                headerSubtextRes = null
            }
        }
        AuthorizationDialogFragment
            .newInstance(headerSubtextRes, headerTextRes)
            .S2(supportFragmentManager, null)
        pendingMenuItemId = item.itemId
    }

    /**
     * Returns early when the tag's fragment is already the one found by V0(). On a first visit the
     * fragment is built from Screens.createScreen(tag) and passed to c with the tag; the current
     * top fragment goes to p and an existing target to x before k.
     */
    private fun showTab(tag: String) {
        val manager = supportFragmentManager
        val topFragment = manager.fragments.find { it.V0() }
        val newFragment = manager.findFragmentByTag(tag)
        if (topFragment != null && newFragment != null && topFragment === newFragment) {
            return
        }
        val transaction = manager.beginTransaction()
        if (newFragment == null) {
            val screen = Screens.createScreen(tag)
            val screenKey = screen.b(manager.fragmentFactory)
            transaction.c(R.id.nav_host_bottom, screenKey, tag)
        }
        if (topFragment != null) {
            transaction.p(topFragment)
        }
        if (newFragment != null) {
            transaction.x(newFragment)
        }
        transaction.k()
    }

    /**
     * onReselected reaches the tab only when the fragment found by V0() is a TabFragment.
     */
    private fun notifyTopFragmentReselected() {
        val fragments = supportFragmentManager.fragments.find { it.V0() }
        if (fragments != null && fragments is TabFragment) {
            fragments.onReselected()
        }
    }

    /**
     * Runs on Dispatchers.IO because getAdvertisingIdInfo blocks. Any exception is swallowed, so
     * nothing is sent then, and a null info sends null.
     */
    private fun getAndSendGaid() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@NavigationActivity)
                viewModel.setGaid(idInfo?.id)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Passes colorAccentRed to q and white to s, and dpToPx(4) to both y and t. It passes 3 to u
     * when the smallest width is at most 240dp and 4 otherwise, then applies the same count and
     * flag as updateUnwatchedBadge.
     */
    private fun createUnwatchedBadge(count: Int): BadgeDrawable {
        val badgeDrawable = binding.bottomNav.getOrCreateBadge(R.id.bottom_nav_unwatched).apply {
            q(ContextCompat.getColor(this@NavigationActivity, R.color.colorAccentRed))
            s(Color.WHITE)
            y(dpToPx(4))
            t(dpToPx(4))
            u(if (ScreenUtils.smallestWidthDp() <= 240) 3 else 4)
            v(count)
            z((count != 0) && settings.isBadgeEnabled())
        }
        return badgeDrawable
    }

    companion object {
        /**
         * Saved-state key for whether the bottom bar is VISIBLE.
         */
        private const val STATE_BOTTOM_MENU = "state_bottom_menu"
    }
}

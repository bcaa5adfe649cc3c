/*
 * Hosts the app's bottom navigation bar and swaps tab content in the child container. Each tab
 * press goes either to a tab route or, for logged-out users on restricted tabs, to the
 * authorization screen. onViewCreated wires insets, then listeners, then view-model observers; the
 * listeners must exist first because the first tab is chosen by setting selectedItemId, which runs
 * selectTab. The view model feeds badge counts, the first-tab decision, the pro-ended dialog,
 * advertising data and review events, while tabState keeps the last pressed item id. Back presses,
 * Callback.call and reselection are forwarded to the visible or matching child fragments.
 */
package ru.drarerio.app.ui.navigation

import app.analytics.AdvertisingInfo
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import authorization.Callback
import app.ui.base.BackPressHandler
import app.ui.base.Cancellable
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.getColorFromResource
import app.ui.fragment.observeLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.model.ProFeature
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.Refreshable
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentNavigationBinding
import ru.drarerio.app.ui.common.BaseHostFragment
import ru.drarerio.app.ui.common.RouterProvider
import state.Event
import app.navigation.screens.Screens
import app.utils.KeyboardUtils
import app.utils.ReviewPrompter
import app.utils.ReviewSource
import app.utils.ThemeManager

class BottomNavigationFragment :
    BaseHostFragment(R.layout.fragment_navigation, R.id.fragment_container),
    RouterProvider,
    Callback,
    BackPressHandler {

    override val hostTag = "navigation"
    override fun getDialogThemeId() = R.color.colorCarbonNormalTone
    override fun getNavigationBarColorId() = R.color.colorCarbonNormalTone

    val isTopLevelHost get() = true
    val hasOwnNavigation get() = true
    val handlesInsets get() = true

    private val binding by viewBinding(FragmentNavigationBinding::bind)

    val viewModel: BottomNavigationViewModel by viewModel()

    val bottomNav: View get() = binding.bottomNav

    private val reviewPrompter: ReviewPrompter by inject()

    companion object {
        fun newInstance() = BottomNavigationFragment()
    }

    override val isLightTheme: Boolean
        get() = !ThemeManager.isNightMode()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Added on the fragment lifecycle here and removed in onDestroyView, so the view model
        // gets lifecycle events only while this view exists.
        lifecycle.addObserver(viewModel)

        setupInsets()

        setupNavigationListeners()
        updateCollectionsBadge()
        observeViewModel(savedInstanceState)
    }

    override fun onDestroyView() {
        lifecycle.removeObserver(viewModel)
        super.onDestroyView()
    }

/**
 * The content host gets top and side padding for status bar, navigation bar and cutout, while the
 * bar itself gets only a bottom margin for the navigation bar, so it sits above the system
 * navigation area.
 */
private fun setupInsets() {
    binding.navHostBottomNav.applyInsetter {
        type(
            navigationBars = true,
            statusBars = true,
            displayCutout = true
        ) {
            padding(top = true, horizontal = true)
        }
    }

    binding.bottomNav.elevation = 0f

    binding.bottomNav.applyInsetter {
        type(navigationBars = true) {
            margin(bottom = true)
        }
    }
}

    /**
     * The prompt is shown only when consume yields a non-null source; a null result shows nothing.
     */
    private fun displayInAppReview(event: Event<ReviewSource>) {
        event.consume()?.let { source ->
            reviewPrompter.showPrompt(requireActivity(), source)
        }
    }

    private fun observeViewModel(savedInstanceState: Bundle?) {
        val viewModel = viewModel

        // Any value is ignored when savedInstanceState is present, so a tab is picked only on a
        // fresh creation: true picks the preferred first tab, false forces the new tab and null
        // does nothing.
        viewModel.adsEnabled.asLiveData().observe(viewLifecycleOwner) { loggedIn ->
            if (savedInstanceState != null) return@observe

            when (loggedIn) {
                true -> selectDefaultTab()
                false -> selectNewTab()
                else -> Unit
            }
        }

        viewModel.profileEvents.observe(viewLifecycleOwner) { event ->
            event.consume() ?: return@observe

            // The dialog appears only for events whose consume is non-null, and cancelling it
            // turns off profile sync through the view model.
            showBuyProDialogWithListener(ProFeature.PRO_ENDED, object : Cancellable {
                override fun cancel() {
                    viewModel.disableProfileSync()
                }
            })
        }

        // Null counts become 0, which removes the badge.
        viewModel.unreadCount.asLiveData().observe(viewLifecycleOwner) { badge -> updateReleasedBadge(badge ?: 0) }

        viewModel.totalCount.asLiveData().observe(viewLifecycleOwner) { badge -> updateProfileBadge(badge ?: 0) }

        // The new-tab badge adds one while the new-titles screen is unviewed: a counter of 3 and
        // not viewed shows 4, while null and viewed gives 0 and removes the badge.
        viewModel.profileCounter.asLiveData().observe(viewLifecycleOwner) { badge ->
            val count = preferences.isNewTitlesScreenViewed
            updateNewBadge((badge ?: 0) + (if (count.not()) 1 else 0))
        }
        observeLiveData(viewModel.pendingNavigation, ::displayInAppReview)
        viewModel.advertisingInfo.asLiveData().observe(viewLifecycleOwner) { info ->
            getAndSendAid(info)
        }
    }

    /**
     * Runs on the IO dispatcher inside lifecycleScope, so the send is cancelled with the fragment.
     * A null info sends null for both values, and any Exception from the send is dropped.
     */
    private fun getAndSendAid(advertisingInfo: AdvertisingInfo?) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                viewModel.sendPushTokenAndGaid(
                    gaid = advertisingInfo?.advertisingId?.id,
                    pushToken = advertisingInfo?.pushToken
                )
            } catch (exception: Exception) {
                // Failures are ignored
            }
        }
    }

    /**
     * Unmapped ids such as the new tab give an empty tab name. The visible child is refreshed if
     * it is Refreshable before the authorization host screen is pushed on the global router.
     */
    private fun openTabFragment(it: MenuItem) {
        val tab = when (it.itemId) {
            R.id.action_collections -> "collections"
            R.id.action_profile -> "profile"
            R.id.action_soon -> "calendar"
            R.id.action_released -> "unw"
            else -> ""
        }
        val selected = childFragmentManager.fragments.find { it.isVisible }
        if (selected != null && selected is Refreshable) {
            selected.refresh()
        }
        router.navigateTo(Screens.authorizationHostScreen(analytics, tab, false))
    }

    private fun selectTab(item: MenuItem): Boolean {
        val state = viewModel.tabState
        // tabState takes the pressed id before the login check, so it also holds ids of items
        // whose selection is rejected below.
        state.update { previousItemId ->
            return@update item.itemId
        }
        // getTabTag throws for any id it does not map, and because it runs before the login check
        // this also stops the logged-out branch.
        val tab = getTabTag(item.itemId)
        val isLoggedIn = preferences.isAuthorized
        // Logged-out users reach only new and collections through the tab route. Other tabs open
        // on the global router, and false keeps the previous item highlighted.
        if (!isLoggedIn && item.itemId != R.id.action_new && item.itemId != R.id.action_collections) {
            openTabFragment(item)
            return false
        }
        if (item.itemId == R.id.action_collections) {
            // Marking collections viewed and refreshing the badge removes its badge showing 1 the
            // first time the tab is opened.
            preferences.setCollectionsScreenViewed(true)
            updateCollectionsBadge()
        }
        // A true return lets the bar highlight the item, and the pending-navigation emit follows
        // every accepted switch as well as each resume.
        navigateToTabRoute(tab)
        viewModel.emitPendingNavigation()
        return true
    }

    private fun notifyChildReselected() {
        val selected = childFragmentManager.fragments.find { it.isVisible }
        if (selected != null && selected is Refreshable) {
            selected.refresh()
        }
    }

    private fun navigateToTabRoute(tab: String) {
        navigator.newRootScreen(Screens.tabContainerScreen(tab))
    }

    private fun selectDefaultTab() {
        KeyboardUtils.hideKeyboard(activity)
        // Only the first choice counts: once tabState holds an id, the stored preference is
        // ignored. firstScreen 0 selects new, and any other value, e.g. 2, selects released.
        // Setting selectedItemId runs selectTab through the listener.
        if (viewModel.tabState.value == null) {
            val id = when(preferences.firstScreen) {
                0 -> R.id.action_new
                else -> R.id.action_released
            }
            binding.bottomNav.selectedItemId = id
        }
    }

    private fun selectNewTab() {
        binding.bottomNav.selectedItemId = R.id.action_new
    }

    /**
     * Zero removes the badge. Otherwise a count above 999 shows as 999+, because maxCharacterCount
     * is 4 including the plus sign. The profile and released badges below use the same layout.
     */
    private fun updateNewBadge(badge: Int) {
        if (badge == 0) {
            binding.bottomNav.removeBadge(R.id.action_new)
            return
        }
        val badgeDrawable = binding.bottomNav.getOrCreateBadge(R.id.action_new)
        badgeDrawable.backgroundColor = getColorFromResource(R.color.colorCarbonAccentNormalTone)
        badgeDrawable.badgeTextColor = Color.WHITE
        badgeDrawable.horizontalOffset = 4.dpToPxFloor()
        badgeDrawable.verticalOffset = 8.dpToPxFloor()
        badgeDrawable.maxCharacterCount = 4
        badgeDrawable.number = badge
    }

    private fun updateProfileBadge(badge: Int) {
        if (badge == 0) {
            binding.bottomNav.removeBadge(R.id.action_profile)
            return
        }
        val badgeDrawable = binding.bottomNav.getOrCreateBadge(R.id.action_profile)
        badgeDrawable.backgroundColor = getColorFromResource(R.color.colorCarbonAccentNormalTone)
        badgeDrawable.badgeTextColor = Color.WHITE
        badgeDrawable.horizontalOffset = 4.dpToPxFloor()
        badgeDrawable.verticalOffset = 8.dpToPxFloor()
        badgeDrawable.maxCharacterCount = 4
        badgeDrawable.number = badge
    }

    private fun updateReleasedBadge(badge: Int) {
        // The released badge is also removed whenever the display-badge preference is off,
        // whatever the count.
        if (badge == 0 || preferences.isDisplayBadge.not()) {
            binding.bottomNav.removeBadge(R.id.action_released)
            return
        }
        val badgeDrawable = binding.bottomNav.getOrCreateBadge(R.id.action_released)
        badgeDrawable.backgroundColor = getColorFromResource(R.color.colorCarbonAccentNormalTone)
        badgeDrawable.badgeTextColor = Color.WHITE
        badgeDrawable.horizontalOffset = 4.dpToPxFloor()
        badgeDrawable.verticalOffset = 8.dpToPxFloor()
        badgeDrawable.maxCharacterCount = 4
        badgeDrawable.number = badge
    }

    /**
     * Shows a fixed 1 until the collections screen is marked viewed. It runs at view creation and
     * after collections is selected.
     */
    private fun updateCollectionsBadge() {
        if (preferences.isCollectionsScreenViewed) {
            binding.bottomNav.removeBadge(R.id.action_collections)
            return
        }
        val badgeDrawable = binding.bottomNav.getOrCreateBadge(R.id.action_collections)
        badgeDrawable.backgroundColor = getColorFromResource(R.color.colorCarbonAccentNormalTone)
        badgeDrawable.badgeTextColor = Color.WHITE
        badgeDrawable.horizontalOffset = 4.dpToPxFloor()
        badgeDrawable.verticalOffset = 8.dpToPxFloor()
        badgeDrawable.maxCharacterCount = 4
        badgeDrawable.number = 1
    }

    private fun setupNavigationListeners() {
        binding.bottomNav.setOnNavigationItemSelectedListener(::selectTab)

        // Reselecting the released tab before any child exists opens it like a normal selection
        binding.bottomNav.setOnNavigationItemReselectedListener { item ->
            if (item.itemId == R.id.action_released && childFragmentManager.fragments.isEmpty()) {
                selectTab(item)
                return@setOnNavigationItemReselectedListener
            }
            // Any other reselection, or released with children present, asks the visible child to
            // refresh if it is Refreshable.
            notifyChildReselected()
        }
    }

    /**
     * Tags name the tab routes passed to tabContainerScreen. The names differ from
     * openTabFragment's, e.g. profile is my_profile here and profile there.
     */
    private fun getTabTag(itemId: Int): String {
        return when (itemId) {
            R.id.action_collections -> "collections"
            R.id.action_new -> "new"
            R.id.action_profile -> "my_profile"
            R.id.action_soon -> "soon"
            R.id.action_released -> "released"
            else -> throw IllegalArgumentException("Unexpected itemId: $itemId")
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model for pending navigation on each resume, in addition to after each
        // accepted tab switch.
        viewModel.emitPendingNavigation()
    }

    override fun call() {
        // Forwards to every child fragment implementing Callback, in fragment manager order; other
        // children are skipped.
        childFragmentManager.fragments.filterIsInstance<Callback>()
            .forEach { it.call() }
    }

    override fun onBackPressed(): Boolean {
        // Only the visible child is asked. False is returned when none is visible or it is not a
        // BackPressHandler, which leaves the press to the caller.
        val currentTabFragment = childFragmentManager.fragments.find { it.isVisible }
        val backPressHandler = currentTabFragment as? BackPressHandler
        return backPressHandler != null && backPressHandler.onBackPressed()
    }

    /**
     * Recomputes the new badge from the counter's current value outside the observer, using the
     * same plus-one rule for an unviewed new-titles screen.
     */
    fun refreshNewBadge() {
        val badge = viewModel.profileCounter.value
        val count = preferences.isNewTitlesScreenViewed
        updateNewBadge((badge ?: 0) + (if (count.not()) 1 else 0))
    }
}

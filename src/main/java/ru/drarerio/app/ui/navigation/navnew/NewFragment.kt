/*
 * Hosts a tabbed pager of feed screens whose paging stays locked until the user is authorized, and
 * starts an onboarding showcase when the view model emits one. On view creation it builds the
 * pager from a string array of titles and logs an analytics screen for each selected tab. It also
 * attaches tap handlers to the second and third tab views; while the user is unauthorized, these
 * handlers swallow taps and open the authorization host screen. pagingEnabled is snapshotted at
 * pause, so onResume can detect a login or logout and either unlock paging through call() or lock
 * it again. refresh() forwards to the selected child page and re-expands the app bar.
 */
package ru.drarerio.app.ui.navigation.navnew

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import authorization.Callback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayout
import app.diff.TabFragmentAdapter
import app.ui.fragment.dpToPxInt
import app.ui.fragment.getColorFromResource
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.setOnTapListener
import java.lang.ref.WeakReference
import newnav.NewViewModel
import newnav.TabsPagerAdapter
import showcase3.NewShowCase
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.Refreshable
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentNewBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import app.navigation.screens.Screens
import showcase2.ShowCaseManager
import state.Event
import app.tagging.Show
import app.utils.getSpanCount
import ru.drarerio.app.ui.common.RouterProvider

class NewFragment : BaseFragment(R.layout.fragment_new), Refreshable, Callback, RouterProvider {
	private val binding by viewBinding(FragmentNewBinding::bind)
	private val viewModel: NewViewModel by viewModel()
	/**
	 * Last authorization state applied to the pager, compared in onResume to detect a change made
	 * while this screen was away.
	 */
	private var pagingEnabled: Boolean = isPagingEnabled()

	override fun isStatusBarStyleEnabled() = false
	override fun isStatusBarColorEnabled() = false
	override fun isNavigationBarColorEnabled() = false

	private fun isPagingEnabled(): Boolean {
		return preferences.isAuthorized
	}

	override val router: Router
		get() = getGlobalRouter()

	private fun getTabTitles(): List<String> {
		return requireContext().resources.getStringArray(R.array.new_titles).toList()
	}

	private fun disablePaging() {
		binding.viewPager.setPagingEnabled(false)
	}

	// Consumes touches on locked tabs while paging is disabled
	private fun handleTabTouch(position: Int, isClick: Boolean): Boolean {
		// When authorized, returning false lets the touch fall through to normal tab selection;
		// returning true consumes it.
		if (isPagingEnabled()) return false
		// Only a completed tap navigates, and sendTabAnalytics opens the authorization host screen
		// rather than selecting the tab; other touch events are simply consumed.
		if (isClick) sendTabAnalytics(position)
		return true
	}

	private fun onNewTabClick(root: View) {
		router.navigateTo(Screens.searchScreen(analytics, "new_tab_new", null))
	}

	private fun onFriendsTouch(root: View, event: MotionEvent, isFound: Boolean): Boolean {
		return handleTabTouch(1, isFound)
	}

	private fun onCommentsTouch(root: View, event: MotionEvent, isFound: Boolean): Boolean {
		return handleTabTouch(2, isFound)
	}

	private fun sendTabAnalytics(position: Int) {
		// Position 1 maps to "fr_news"; any other position, here 2, maps to "ans_comm".
		val category = if (position == 1) "fr_news" else "ans_comm"
		router.navigateTo(Screens.authorizationHostScreen(analytics, category, false))
	}

	private fun displayOnboardingIfRequired(event: Event<List<Show>>) {
		// The block runs only when consume() returns a non-null list of shows.
		event.consume()?.let { shows ->
			lifecycleScope.launchWhenResumed {
				view?.let {
					val root = it
					// If layout has not finished, starting the showcase is deferred to the next
					// layout pass so it is built against laid-out views.
					if (!root.isLaidOut || root.isLayoutRequested) {
						root.addOnLayoutChangeListener(object :
							View.OnLayoutChangeListener {
							override fun onLayoutChange(
								v: View,
								left: Int,
								top: Int,
								right: Int,
								bottom: Int,
								oldLeft: Int,
								oldTop: Int,
								oldRight: Int,
								oldBottom: Int
							) {
								// The listener removes itself first so the showcase starts only
								// once.
								v.removeOnLayoutChangeListener(this)
								ShowCaseManager.Builder(
									WeakReference(requireActivity()),
									NewShowCase(shows, this@NewFragment),
									analytics,
									preferences
								).build().start()
							}
						})
					} else {
						ShowCaseManager.Builder(
							WeakReference(requireActivity()),
							NewShowCase(shows, this@NewFragment),
							analytics,
							preferences
						).build().start()
					}
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Example: paused while unauthorized (false), then logged in elsewhere, so this sees true
		// and call() unlocks paging; the reverse case locks it.
		if (pagingEnabled != isPagingEnabled()) {
			if (isPagingEnabled()) call()
			else disablePaging()
			pagingEnabled = isPagingEnabled()
		}
	}

	override fun onPause() {
		// Snapshot taken at pause so that changes made on other screens show up as a mismatch on
		// resume.
		pagingEnabled = isPagingEnabled()
		super.onPause()
	}

	override fun call() {
		binding.viewPager.setPagingEnabled(true)
		// Unlocking is propagated to every child fragment that implements Callback.
		val children = childFragmentManager.fragments.filterIsInstance<Callback>()
		children.forEach { it.call() }
	}

	override fun refresh() {
		if (isFragmentReady()) {
			// The selected tab index picks the adapter's fragment; if the adapter or fragment has
			// another type, no child refreshes, but the app bar still expands.
			val position = binding.tabs.selectedTabPosition
			((binding.viewPager.adapter as? TabFragmentAdapter)?.getFragment(position) as? Refreshable)?.refresh()
			binding.appBar.setExpanded(true, true)
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		with(binding) {
			card.setOnClickListener(::onNewTabClick)
			viewPager.apply {
				val tabs = getTabTitles()
				adapter = TabsPagerAdapter(childFragmentManager, tabs)
				// Keeps every other tab alive, with at least 1; five titles give a limit of 4.
				offscreenPageLimit = (tabs.size - 1).coerceAtLeast(1)
				overScrollMode = getSpanCount()
				setPagingEnabled(isPagingEnabled())
			}
			tabs.setupWithViewPager(viewPager)
			tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
				override fun onTabSelected(tab: TabLayout.Tab) {
					// Only positions 0 to 4 have a category; any other position throws, so a
					// longer title array needs a new branch here.
					val category = when (tab.position) {
						0 -> "new_tab_new"
						1 -> "new_tab_friends"
						2 -> "new_tab_new_comments"
						3 -> "trends"
						4 -> "new_releases"
						else -> throw IllegalArgumentException("Wrong item position")
					}
					analytics.openScreen("new", category, null)
					// Opening tab 4 marks new titles as viewed and asks the
					// BottomNavigationFragment two levels up to refresh its badge.
					if (tab.position == 4) {
						preferences.setNewTitlesScreenViewed(true)
						(parentFragment?.parentFragment as? BottomNavigationFragment)?.refreshNewBadge()
					}
				}

				override fun onTabUnselected(tab: TabLayout.Tab) = Unit
				override fun onTabReselected(tab: TabLayout.Tab) = Unit
			})
			(tabs.getChildAt(0) as LinearLayout).let { layout ->
				layout.getChildAt(1).setOnTapListener(200, ::onFriendsTouch)
				layout.getChildAt(2).setOnTapListener(200, ::onCommentsTouch)
			}
			// The selection listener was added after setup, so the initially shown tab is logged
			// here.
			analytics.openScreen("new", "new_tab_new", null)
			observeLiveData(viewModel.onboardingLiveData, ::displayOnboardingIfRequired)
			viewModel.screenRefresher.attach(viewLifecycleOwner)
		}
	}

	fun updateCommentsBadge(newCommentsCount: Int) {
		// A count of zero removes the badge instead of showing 0.
		if (newCommentsCount == 0) {
			binding.tabs.getTabAt(2)?.removeBadge()
		} else {
			// getTabAt returns null with fewer than three tabs, and then nothing is set.
			val badge = binding.tabs.getTabAt(2)?.orCreateBadge
			badge?.let {
				it.number = newCommentsCount
				it.horizontalOffset = dpToPxInt(-2f)
				// With three characters the material badge shows 99+ for counts above 99, so 150
				// shows 99+.
				it.maxCharacterCount = 3
				it.backgroundColor = getColorFromResource(R.color.greenColor)
				it.badgeTextColor = Color.WHITE
			}
		}
	}
}

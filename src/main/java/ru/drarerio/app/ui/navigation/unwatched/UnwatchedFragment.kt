/*
 * Shows the list of unwatched episodes, driven by UnwatchedViewModel. pushState turns the view
 * model's state into adapter rows, and onItemsChanged turns its one-shot events into messages or
 * dialogs. The filter count and the search flag update the toolbar. Row taps come in through
 * UnwatchedListener and swipes through the SwipeHelper callback. Both end in view-model calls such
 * as markEpisodeWatched or loadMore, or in navigation. Because adapter is lateinit, onViewCreated
 * must create it before it is attached, bound to search or read by the swipe callback.
 */
package ru.drarerio.app.ui.navigation.unwatched

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData

import adapters.AdapterDelegate
import adapters.DelegationAdapter

import content.ContentType

import delegates.BannerDelegate
import delegates.DividerDelegate
import delegates.EmptyListDelegate
import delegates.ErrorDelegate
import delegates.GlobalSearchDelegate
import delegates.LoadingDelegate

import dialogs.DialogHelper

import enums.FilterSource
import enums.ShowStatus
import enums.WatchStatus

import episodes.EpisodeDelegate
import episodes.LoadMoreDelegate
import episodes.ShowDelegate
import episodes.ShowHeaderDelegate

import ext.getColorCompat
import ext.showMessage

import images.ImageLoader

import lifecycle.LifecycleEvents

import listitems.BannerItem
import listitems.EmptyItem
import listitems.EpisodeItem
import listitems.EpisodesFooterItem
import listitems.ErrorItem
import listitems.LoadingItem
import listitems.ShowHeaderItem

import observable.ObservableValue

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.navigation.searchable.SearchableFragment

import screens.Screens
import screens.WatchLinks

import states.UnwatchedEvent
import states.UnwatchedState

import swipe.SwipeHelper

import tracking.EventTracker

import viewmodels.UnwatchedViewModel

class UnwatchedFragment : SearchableFragment() {

    private val viewModel: UnwatchedViewModel by viewModel()
    private lateinit var adapter: DelegationAdapter
    /**
     * Koin passes this fragment as a parameter when it creates the ImageLoader; the same instance
     * goes to the adapter, EpisodeDelegate and WatchLinks.open.
     */
    private val router by inject<ImageLoader> { parametersOf(this) }
    private val dialogHelper by inject<DialogHelper>()

    /**
     * Holds the search text; it is handed to bindSearch with the adapter and to EpisodeDelegate.
     */
    private val searchQuery = ObservableValue<String>()
    override val searchLimit: Int? = 25

    /**
     * canSwipe accepts only swipeable episode rows, while findTargetPosition maps an episode,
     * header or footer row to the episode row it stands for, or to null.
     */
    private fun setupItemSwipe() {
        val listener =
            object : SwipeHelper.Callback {
                override fun canSwipe(itemPosition: Int): Boolean {
                    val item = adapter.itemAt(itemPosition)
                    return item is EpisodeItem && item.isSwipeable
                }

                // Example: a swipeable footer at 9 asks about row 8, and if row 8 is the first
                // unwatched swipeable episode the answer is 8. A header resolves by episode id,
                // not by distance.
                override fun findTargetPosition(itemPosition: Int): Int? {
                    // An episode row is its own target only when it is both the first unwatched
                    // one and swipeable; otherwise control falls through to null.
                    when (val item = adapter.itemAt(itemPosition)) {
                        is EpisodeItem -> if (item.isFirstUnwatched && item.isSwipeable) return itemPosition
                        is ShowHeaderItem -> {
                            // A header that is not swipeable has no target, so the rows below it
                            // are not scanned.
                            if (!item.isSwipeable) return null

                            // Walk down to the swipeable episode that this header points to.
                            var position = itemPosition
                            // Scans from the header toward the end of the list. The first non-swipeable
                            // episode met ends the search with null, so a header never reaches
                            // past it to its targetEpisodeId.
                            while (position < adapter.itemCount) {
                                val candidate = adapter.itemAt(position)
                                if (candidate is EpisodeItem) {
                                    if (!candidate.isSwipeable) return null
                                    if (candidate.episode.id == item.targetEpisodeId) return position
                                }
                                position += 1
                            }
                        }
                        is EpisodesFooterItem -> if (item.isSwipeable) return findTargetPosition(itemPosition - 1)
                        else -> Unit
                    }
                    // Reached when nothing matched, including a header scan that runs past the last row
                    // without finding its target.
                    return null
                }

                // Search focus is cleared even when the row is not an episode. For an episode,
                // binding.rv.v1 is called with the position before the view model marks the
                // episode watched.
                override fun onSwiped(position: Int) {
                    clearSearchFocus()
                    val item = adapter.itemAt(position) as? EpisodeItem ?: return

                    binding.rv.v1(position)
                    viewModel.markEpisodeWatched(item.episode.id)
                }
            }
        attachSwipeHelper(SwipeHelper(binding.rv, listener))
    }

    /**
     * The dialog is shown on the hosting activity, so requireActivity throws if the fragment is
     * not attached.
     */
    private fun showDialog(message: UnwatchedEvent.ShowDialog) {
        dialogHelper.show(
            requireActivity(),
            message.dialog,
        )
    }

    /**
     * The view model is told the whole batch is handled before any event is acted on. ShowError
     * shows the error's titleRes, ShowDialog opens the dialog, and other kinds are ignored.
     */
    private fun onItemsChanged(items: List<UnwatchedEvent>) {
        viewModel.onEventsHandled(items)
        items.forEach { item ->
            when (item) {
                is UnwatchedEvent.ShowError -> showMessage(item.error.titleRes)
                is UnwatchedEvent.ShowDialog -> showDialog(item)
                else -> Unit
            }
        }
    }

    /**
     * Builds the adapter with one delegate per row kind. Every navigation started from these
     * delegates passes analytics and the source string released.
     */
    private fun setupAdapter() {
        val listener = UnwatchedListener()
        adapter = UnwatchedAdapter(
            router = router,
            items =
            arrayOf<AdapterDelegate>(
                LoadingDelegate(),
                EmptyListDelegate(),
                ErrorDelegate { viewModel.retry() },
                GlobalSearchDelegate {
                    // The query is read from the view-model state, not from searchQuery, and local
                    // search closes after navigating.
                    val query = viewModel.state.value.query
                    navigator.navigateTo(Screens.globalSearch(analytics, "released", query))
                    closeSearch()
                },
                DividerDelegate(),
                BannerDelegate { banner ->
                    when (banner.kind) {
                        // The new-user banner opens add-shows for WATCHED; other banner kinds do
                        // nothing.
                        BannerItem.Kind.NEW_USER_IN_UNWATCHED ->
                            navigator.navigateTo(Screens.addShows(analytics, "released", WatchStatus.WATCHED))
                        // The too-many-episodes banner set in pushState leads here, to the drareRio
                        // screen limited to WATCHING.
                        BannerItem.Kind.TOO_MANY_EPISODES_IN_UNWATCHED ->
                            navigator.navigateTo(Screens.drareRio(analytics, "released", ShowStatus.WATCHING, null, null))
                        else -> Unit
                    }
                },
                EpisodeDelegate(searchQuery, router, listener),
                ShowHeaderDelegate(listener),
                LoadMoreDelegate { listener.onPositionClick(it) },
                ShowDelegate(
                    getColorCompat(R.color.colorSurface),
                    listener,
                ),
            ),
        )
    }

    /**
     * Observers tied to viewLifecycleOwner deliver only once the view is at least STARTED, which
     * is after onViewCreated returns, so adapter exists before pushState first uses it. They stop
     * when the view is destroyed.
     */
    private fun observeViewModel() {
        viewModel.state.asLiveData().observe(viewLifecycleOwner, pushState())
        viewModel.events.asLiveData().observe(viewLifecycleOwner, pushItems())
        // A null or zero count hides the badge and tints the icon editTextHint; a count of 3 shows
        // the text 3 and tints it blackAndWhite.
        viewModel.filterCount.asLiveData().observe(
            viewLifecycleOwner,
            Observer { counter ->
                if (counter == null || counter == 0) {
                    binding.filterCounter.isVisible = false
                    binding.filterIcon.setColorFilter(getColorCompat(R.color.editTextHint))
                } else {
                    binding.filterCounter.apply {
                        text = counter.toString()
                        isVisible = true
                    }
                    binding.filterIcon.setColorFilter(getColorCompat(R.color.blackAndWhite))
                }
            },
        )
        // A null value turns search off.
        viewModel.searchEnabled.asLiveData().observe(
            viewLifecycleOwner,
            Observer { enabled -> setSearchEnabled(enabled ?: false) },
        )
        LifecycleEvents.register(viewLifecycleOwner) {}
        viewModel.screenRefresher.attach(viewLifecycleOwner)
    }

    /**
     * Every handled branch makes the list visible and replaces all rows. Only Content takes the
     * refresh indicator from state.isRefreshing; the other branches turn it off. Any state not
     * matched here leaves the list as it was.
     */
    private fun pushState() =
        Observer<UnwatchedState> { state ->
            when (state) {
                is UnwatchedState.Content -> {
                    binding.rv.isVisible = true
                    binding.swipeRefreshLayout.isRefreshing = state.isRefreshing

                    // An empty Content list becomes a single EmptyItem with the
                    // empty_list_unwatched message rather than a blank list.
                    if (state.data.items.isNotEmpty()) {
                        adapter.setItems(state.data.items)
                    } else {
                        adapter.setItems(
                            listOf(
                                EmptyItem("", R.string.empty_list_unwatched),
                            ),
                        )
                    }
                }

                is UnwatchedState.Error ->
                    when (state.error) {
                        // An empty filtered list shows an EmptyItem with the error's title instead
                        // of an ErrorItem.
                        DrareRioError.EMPTY_FILTERED_UNWATCHED_LIST -> {
                            binding.rv.isVisible = true
                            binding.swipeRefreshLayout.isRefreshing = false
                            adapter.setItems(
                                listOf(
                                    EmptyItem("", state.error.titleRes),
                                ),
                            )
                        }

                        // Too many episodes shows only the banner; its tap is handled in
                        // setupAdapter.
                        DrareRioError.EPISODE_FAILED_TO_MANY_EPISODES -> {
                            binding.rv.isVisible = true
                            binding.swipeRefreshLayout.isRefreshing = false
                            adapter.setItems(
                                listOf(
                                    BannerItem(
                                        kind = BannerItem.Kind.TOO_MANY_EPISODES_IN_UNWATCHED,
                                    ),
                                ),
                            )
                        }

                        else -> {
                            // Other errors show an ErrorItem, and ErrorDelegate was given
                            // viewModel.retry for it.
                            binding.rv.isVisible = true
                            binding.swipeRefreshLayout.isRefreshing = false
                            adapter.setItems(
                                listOf(
                                    ErrorItem(state.error.titleRes),
                                ),
                            )
                        }
                    }

                is UnwatchedState.Loading -> {
                    // Loading shows the single LoadingItem row and turns the refresh indicator
                    // off.
                    binding.rv.isVisible = true
                    binding.swipeRefreshLayout.isRefreshing = false
                    adapter.setItems(listOf(LoadingItem))
                }

                else -> Unit
            }
        }

    private fun pushItems() = Observer<List<UnwatchedEvent>>(::onItemsChanged)

    /**
     * Each query goes to the view model, and the list scrolls to the top so the results start at
     * the first row.
     */
    override fun onQueryChanged(query: String) {
        viewModel.search(query)
        scrollToTop()
    }

    override fun openFilter() {
        navigator.navigateTo(Screens.filter(analytics, "released", FilterSource.UNWATCHED, null))
    }

    override fun refreshData() {
        viewModel.refresh()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // attachAdapter, bindSearch and setupItemSwipe all read adapter, so they must come after
        // setupAdapter.
        observeViewModel()
        setupAdapter()
        attachAdapter(adapter)
        bindSearch(adapter, searchQuery)
        setSearchHint(R.string.search_in_unwatched_shows)
        setupItemSwipe()
    }

    /**
     * Every handler clears search focus first and then calls the view model or navigates. One
     * instance is shared by the episode, header, load-more and show delegates.
     */
    private inner class UnwatchedListener : UnwatchedItemListener {
        /**
         * A tap marks the episode watched just as a swipe does, but without the binding.rv.v1 call
         * that onSwiped makes.
         */
        override fun onEpisodeClick(item: EpisodeItem) {
            clearSearchFocus()
            viewModel.markEpisodeWatched(item.episode.id)
        }

        override fun onPositionClick(position: Int) {
            clearSearchFocus()
            viewModel.loadMore(position)
        }

        override fun onEpisodeAction(
            position: Int,
            item: ShowHeaderItem,
        ) {
            clearSearchFocus()
            viewModel.onHeaderAction(position, item)
        }

        override fun onShowDetails(item: ShowHeaderItem) {
            clearSearchFocus()
            // The open event is tracked before navigating to the episode screen for the header's
            // episodeId.
            analytics.tracker.trackEpisodeOpen(EventTracker.Screen.Unwatched.ShowHeader, item.episodeId, "released")
            navigator.navigateTo(Screens.episode(analytics, "released", ContentType.EPISODE, item.episodeId))
        }

        override fun onOpenShow(position: Int) {
            clearSearchFocus()
            navigator.navigateTo(Screens.show(analytics, "released", position))
        }

        override fun onWatchLinkClick(
            showId: Int,
            showTitle: String?,
        ) {
            clearSearchFocus()
            analytics.tracker.trackWatchLinkClick(showId, "released")
            // WatchLinks.open gets the current profile and a callback, and any screen it hands
            // back is opened through the navigator.
            WatchLinks.open(
                analytics,
                preferences.currentProfile(),
                showId,
                router,
                showTitle,
                "released",
            ) {
                navigator.navigateTo(it)
            }
        }

        override fun onItemMenu(item: ShowHeaderItem) {
            clearSearchFocus()
            viewModel.showMenu(item)
        }
    }

    /**
     * Row delegates report taps through these callbacks. EpisodeDelegate, ShowHeaderDelegate and
     * ShowDelegate get the same listener, and LoadMoreDelegate forwards its clicks to
     * onPositionClick.
     */
    interface UnwatchedItemListener {
        fun onEpisodeClick(item: EpisodeItem)

        fun onPositionClick(position: Int)

        fun onEpisodeAction(
            position: Int,
            item: ShowHeaderItem,
        )

        fun onShowDetails(item: ShowHeaderItem)

        fun onOpenShow(position: Int)

        fun onWatchLinkClick(
            showId: Int,
            showTitle: String?,
        )

        fun onItemMenu(item: ShowHeaderItem)
    }
}

/*
 * Shows the calendar screen as a list. The fragment builds one delegation adapter from a delegate
 * per item kind, wires each delegate's clicks to the view model or the router, and renders the
 * view model's state and events, which it observes for the view lifecycle. Every state replaces
 * the whole list through updateList: Loading and Failure show one centered item and turn off
 * swipe-to-refresh, while Data shows the app bar and the expand/collapse button. Search text goes
 * to the view model through onQueryChanged, and the nested adapter supplies episode image URLs for
 * preloading.
 */
package ru.drarerio.app.ui.navigation.calendar

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.domain.models.PromoKey
import app.ui.model.DateHeaderItem
import app.model.ShowsStatusTab
import app.navigation.screens.ShareHelper
import app.navigation.screens.Screens
import app.ui.adapters.CalendarChipGroupAdapter
import app.ui.adapters.EmptyMessageDelegate
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.GlobalSearchAdapter
import app.ui.adapters.MovieCalendarDelegate
import app.ui.adapters.NotificationBannerDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.DividerDelegate
import app.ui.adapters.SoonEpisodeAdapterDelegate
import app.ui.adapters.TextWithButtonDelegate
import app.ui.fragment.showShortToast
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.EpisodeInCalendarItem
import com.bumptech.glide.util.ViewPreloadSizeProvider
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.searchable.SearchableFragment
import ui.headers.SoonHeaderDelegate
import stickyheader.StickyHeaderDecoration

class CalendarFragment : SearchableFragment() {

    private val viewModel: CalendarViewModel by viewModel()
    /**
     * The fragment itself is passed as the injection parameter, so the loader is resolved for this
     * fragment instance.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    private lateinit var adapter: PreloadListDelegationAdapter
    /**
     * The same instance is handed to the movie and episode delegates and to setupPreloader, so all
     * three share one size source for preloading.
     */
    private val queryRelay = ViewPreloadSizeProvider<String>()
    override fun getPreloadSize(): Int? = 30

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFiltersVisible(false)
        binding.appBarLayout.isVisible = false
        binding.thirdImageButton.setOnClickListener { viewModel.onTodayClicked() }
        // This must be assigned before setListAdapter, setupPreloader and the sticky-header
        // callback use the lateinit field; reading it earlier throws.
        adapter = CalendarAdapter(
            imageLoader,
            DividerDelegate(),
            CalendarChipGroupAdapter({
                viewModel.onEpisodesClicked()
            }, {
                viewModel.onMoviesClicked()
            }),
            MovieCalendarDelegate(queryRelay, imageLoader) { movie ->
                router.navigateTo(Screens.movieScreen(
                    analytics = analytics,
                    from = "soon",
                    movieId = movie.movie.id,
                    movieTitle = movie.movie.title
                ))
            },
            ProgressAdapterDelegate(),
            SoonHeaderDelegate(),
            ErrorAdapterDelegate(),
            ReloadButtonDelegate {
                viewModel.loadCalendar()
            },
            SoonEpisodeAdapterDelegate(queryRelay, imageLoader, {
                // The query is cleared before navigating to the episode, while the share path
                // below clears it only after dispatching.
                clearQuery()
                router.navigateTo(Screens.episodesHostScreen(
                    analytics = analytics,
                    from = "soon",
                    episodeId = it
                ))
            }, { showId, name ->
                ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, showId, imageLoader, name, "soon") {
                    router.navigateTo(it)
                }
                clearQuery()
            }),
            GlobalSearchAdapter {
                // getQuery is read here, before clearQuery runs below, so the search screen
                // receives the typed text rather than the cleared one.
                router.navigateTo(Screens.searchScreen(
                    analytics = analytics,
                    from = "soon",
                    query = getQuery()
                ))
                clearQuery()
            },
            EmptyMessageDelegate(),
            TextWithButtonDelegate {
                router.navigateTo(Screens.selectShowsScreen(
                    analytics = analytics,
                    from = "soon",
                    type = ShowsStatusTab.WATCHED,
                    fromAuthorization = false
                ))
            },
            NotificationBannerDelegate(
                imageLoader,
                object : NotificationBannerDelegate.NotificationBannerListener {
                    override fun onTagDismissed(tag: String?) {
                        // A null tag returns early and never reaches the view model.
                        viewModel.onTagClicked(tag ?: return)
                    }

                    override fun onLinkClick(tag: String?, link: String?) {
                        // Only the will-list promo key toggles the filter; a null tag or any other
                        // key does nothing.
                        if (tag?.let { PromoKey.findByTag(it) } == PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR) {
                            viewModel.onFilterClicked()
                        }
                    }
                }
            )
        )
        setListAdapter(adapter)
        setupPreloader(adapter, queryRelay)
        setHasFixedSize(true)
        setHint(R.string.coming)
        binding.rv.addItemDecoration(StickyHeaderDecoration(object : StickyHeaderDecoration.Callback {
            override fun isStickyHeader(position: Int): Boolean {
                // Only date headers get pinned into frameLayout; a null item for an out-of-range
                // position is not a DateHeaderItem, so it yields false.
                return adapter.getItemOrNull(position) is DateHeaderItem
            }

            override fun getStickyContainer(): ViewGroup = binding.frameLayout
        }))
        // Both streams are observed with viewLifecycleOwner, so delivery stops when the view is
        // destroyed, even though the fragment may live on.
        viewModel.state.asLiveData().observe(viewLifecycleOwner, ::renderState)
        viewModel.events.asLiveData().observe(viewLifecycleOwner, ::showEvents)
        viewModel.screenRefresher.attach(viewLifecycleOwner)
    }

    override fun onRefresh() {
        viewModel.showLoading()
    }

    override fun onQueryChanged(query: String) {
        viewModel.onSearchQueryChanged(query)
        // The list returns to the top after every query change so that new results start from the
        // first row.
        scrollListToTop()
    }

    private fun renderState(state: CalendarState) {
        when (state) {
            CalendarState.Loading -> {
                binding.appBarLayout.isVisible = false
                binding.thirdImageButton.isVisible = false
                binding.swipeRefreshLayout.isRefreshing = false
                binding.swipeRefreshLayout.isEnabled = false
                // The whole list becomes a single progress item; previous data is not kept while
                // loading.
                adapter.updateList(listOf(CenterProgressItem), null, true)
            }
            is CalendarState.Failure -> {
                binding.appBarLayout.isVisible = false
                binding.thirdImageButton.isVisible = false
                binding.swipeRefreshLayout.isRefreshing = false
                binding.swipeRefreshLayout.isEnabled = false
                adapter.updateList(listOf(
                    CenterReloadButtonItem(
                        error = state.error,
                        isDescriptionEnabled = preferences.isTestModeEnabled
                    )
                ), null, true)
            }
            is CalendarState.Data -> {
                binding.appBarLayout.isVisible = true
                // A collapsed calendar shows the today icon; an expanded one shows the collapse
                // icon.
                binding.thirdImageButton.setImageResource(
                    if (state.isCollapsed) R.drawable.ic_btn_calendar_today else R.drawable.ic_btn_calendar_collapse
                )
                // The button appears only when movies exist and the shows chip is unchecked, or
                // when only movies exist. For example, 5 episodes, 2 movies and shows checked
                // gives GONE; 0 episodes and 2 movies gives VISIBLE.
                val visibility = when {
                    state.episodes.isNotEmpty() && state.movies.isNotEmpty() -> {
                        if (state.chipGroupState.isShowsChecked) View.GONE else View.VISIBLE
                    }
                    state.episodes.isEmpty() && state.movies.isNotEmpty() -> View.VISIBLE
                    state.episodes.isNotEmpty() && state.movies.isEmpty() -> View.GONE
                    else -> View.GONE
                }
                binding.thirdImageButton.visibility = visibility
                binding.swipeRefreshLayout.isEnabled = true
                // Unlike Loading and Failure, which force the spinner off, Data lets the state
                // flag drive it.
                binding.swipeRefreshLayout.isRefreshing = state.isSwipeToRefreshLoading
                adapter.updateList(state.items, null, true)
            }
        }
    }

    private fun showEvents(events: List<CalendarEvent>) {
        // The batch is marked consumed in the view model before any toast is shown.
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                is CalendarEvent.ShowError ->
                    showShortToast(event.error.titleRes)
            }
        }
    }

    private class CalendarAdapter(
        imageLoader: ImageLoader,
        vararg delegates: ItemDelegate
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        /**
         * Only episode items produce a URL, built from their image type, size and show image hash;
         * every other item type, movies included, returns null.
         */
        override fun getPreloadItem(position: Int): String? = getItem(position).let {
            when (it) {
                is EpisodeInCalendarItem -> ImageUrlBuilder.buildUrl(it.imageType, it.imageSize, it.showImageHash)
                else -> null
            }
        }

    }

}

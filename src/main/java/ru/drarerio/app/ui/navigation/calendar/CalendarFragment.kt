package ru.drarerio.app.ui.navigation.calendar

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.decorations.StickyHeaderDecoration
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.domain.models.PromoKey
import app.ui.model.DateHeaderItem
import app.model.ShowsStatusTab
import app.navigation.screens.OpenShowDispatcher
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

/**
 * Calendar list screen. The app bar stays hidden until the first Data state arrives, and the list
 * shows only what CalendarState supplies.
 */
class CalendarFragment : SearchableFragment() {

    private val viewModel: CalendarViewModel by viewModel()
    private val sharedModel: ImageLoader by inject { parametersOf(this) }
    private lateinit var adapter: PreloadListDelegationAdapter
    /**
     * One size provider is shared by the poster delegates and the preloader, so sizes measured
     * from bound views feed image preloading.
     */
    private val queryRelay = ViewPreloadSizeProvider<String>()
    override val preloadSize = 30

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFiltersVisible(false)
        binding.appbar.isVisible = false
        binding.btnChangeLayout.setOnClickListener { viewModel.onTodayClicked() }
        adapter = CalendarAdapter(
            sharedModel,
            DividerDelegate(),
            CalendarChipGroupAdapter({
                viewModel.onEpisodesClicked()
            }, {
                viewModel.onMoviesClicked()
            }),
            MovieCalendarDelegate(queryRelay, sharedModel) { movie ->
                router.navigate(Screens.imageDetailScreen(
                    analytics = analytics,
                    origin = "soon",
                    preview = movie.movie.poster,
                    full = null
                ))
            },
            ProgressAdapterDelegate(),
            SoonHeaderDelegate(),
            ErrorAdapterDelegate(),
            ReloadButtonDelegate {
                viewModel.loadCalendar()
            },
            SoonEpisodeAdapterDelegate(queryRelay, sharedModel, {
                // The query is cleared before the episode screen is opened.
                clearQuery()
                router.navigate(Screens.episodesHostScreen(
                    analytics = analytics,
                    origin = "soon",
                    episodeId = it
                ))
            }, { showId, name ->
                OpenShowDispatcher.dispatchOpenShow(analytics, preferences.usePred, showId, sharedModel, name, "soon") {
                    router.navigate(it)
                }
                clearQuery()
            }),
            GlobalSearchAdapter {
                // query is read here, before clearQuery() below; keep this order so the search
                // screen opens with the current text.
                router.navigate(Screens.searchScreen(
                    analytics = analytics,
                    origin = "soon",
                    query = query
                ))
                clearQuery()
            },
            EmptyMessageDelegate(),
            TextWithButtonDelegate {
                router.navigate(Screens.selectShowsScreen(
                    analytics = analytics,
                    origin = "soon",
                    currentTab = ShowsStatusTab.WATCHED,
                    openTvShowsLink = false
                ))
            },
            NotificationBannerDelegate(
                sharedModel,
                object : NotificationBannerDelegate.NotificationBannerListener {
                    override fun onTagDismissed(tag: String) {
                        viewModel.onTagClicked(tag)
                    }

                    override fun onLinkClick(tag: String, link: String) {
                        // Only the promo that shows the will-watch list acts on its link; links
                        // from other banners are ignored.
                        if (PromoKey.findByTag(tag) == PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR) {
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
        binding.list.addItemDecoration(StickyHeaderDecoration(object : StickyHeaderDecoration.Callback {
            override fun isStickyHeader(position: Int): Boolean {
                // getItemOrNull gives null for a position outside the list, which makes this
                // false; only date headers stick.
                return adapter.getItemOrNull(position) is DateHeaderItem
            }

            override fun getStickyContainer(): ViewGroup = binding.containerStickyHeader
        }))
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // rather than the fragment.
        viewModel.state.asLiveData().observe(viewLifecycleOwner, ::renderState)
        viewModel.events.asLiveData().observe(viewLifecycleOwner, ::showEvents)
        viewModel.screenRefresher.observe(viewLifecycleOwner)
    }

    override fun onRefresh() {
        viewModel.showLoading()
    }

    override fun onQueryChanged(query: String) {
        viewModel.onSearchQueryChanged(query)
        // A new query changes the list contents, so the list is moved back to its first row.
        scrollListToTop()
    }

    private fun renderState(state: CalendarState) {
        when (state) {
            // Loading and Failure hide the bar and button and disable swipe refresh, so the single
            // centre item is all that shows.
            CalendarState.Loading -> {
                binding.appbar.isVisible = false
                binding.btnChangeLayout.isVisible = false
                binding.swipeRefresh.isRefreshing = false
                binding.swipeRefresh.isEnabled = false
                adapter.submitList(listOf(CenterProgressItem))
            }
            is CalendarState.Failure -> {
                binding.appbar.isVisible = false
                binding.btnChangeLayout.isVisible = false
                binding.swipeRefresh.isRefreshing = false
                binding.swipeRefresh.isEnabled = false
                adapter.submitList(listOf(
                    CenterReloadButtonItem(
                        error = state.error,
                        isDescriptionEnabled = preferences.isDescriptionEnabled
                    )
                ))
            }
            is CalendarState.Data -> {
                binding.appbar.isVisible = true
                binding.btnChangeLayout.setImageResource(
                    if (state.isCollapsed) R.drawable.ic_btn_calendar_today else R.drawable.ic_btn_calendar_collapse
                )
                // The layout button shows only when movies exist and the shows chip is not
                // checked. Episodes and movies with the shows chip on give GONE, movies only give
                // VISIBLE, and episodes only or nothing give GONE.
                val visibility = when {
                    state.episodes.isNotEmpty() && state.movies.isNotEmpty() -> {
                        if (state.chipGroupState.isShowsChecked) View.GONE else View.VISIBLE
                    }
                    state.episodes.isEmpty() && state.movies.isNotEmpty() -> View.VISIBLE
                    state.episodes.isNotEmpty() && state.movies.isEmpty() -> View.GONE
                    else -> View.GONE
                }
                binding.btnChangeLayout.visibility = visibility
                binding.swipeRefresh.isEnabled = true
                // The spinner stays on only while a swipe-started reload is running.
                binding.swipeRefresh.isRefreshing = state.isSwipeToRefreshLoading
                adapter.submitList(state.items)
            }
        }
    }

    private fun showEvents(events: List<CalendarEvent>) {
        // Events go back to the view model before any toast is shown.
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
        vararg delegates: ItemDelegate<*>
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        /**
         * Only episode rows supply a preload URL; every other row, movies included, returns null
         * and is not preloaded here.
         */
        override fun getPreloadItem(position: Int): String? = getItem(position).let {
            when (it) {
                is EpisodeInCalendarItem -> ImageUrlBuilder.buildUrl(it.imageType, it.imageSize, it.showImageHash)
                else -> null
            }
        }

    }

}

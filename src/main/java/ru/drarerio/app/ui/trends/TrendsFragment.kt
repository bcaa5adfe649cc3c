/*
 * Shows the trends feed as one RecyclerView list. onViewCreated hides the app bar, builds the
 * adapter with its item delegates and two Glide preloaders, and then starts observing the view
 * model. Each TrendsState replaces the whole list: the data items, a single reload-button item or
 * a single progress item. Clicks from the delegates go either to the view model (period, type,
 * chart item, reload) or to the global router (show and movie items).
 */
package ru.drarerio.app.ui.trends

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.ImageLoader
import app.diff.PreloadListDelegationAdapter
import app.domain.MovieSummaryItem
import app.navigation.screens.ShareHelper
import app.navigation.screens.Screens
import app.ui.adapters.DividerDelegate
import app.ui.adapters.MovieSearchDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.ShowSearchItemDelegate
import app.ui.adapters.TrendsGraphAdapter
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showShortToast
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.utils.getSpanCount
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.TrendsGraphItem
import app.ui.listeners.ShowClickListener
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.ui.common.RouterProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentTrendsBinding
import ru.drarerio.app.ui.common.BaseFragment

class TrendsFragment : BaseFragment(R.layout.fragment_trends), RouterProvider {

    private val binding: FragmentTrendsBinding by viewBinding(FragmentTrendsBinding::bind)
    private val viewModel: TrendsViewModel by viewModel()
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * The show and movie delegates get separate size providers, and each feeds its own
     * RecyclerViewPreloader, so the two row types are measured independently.
     */
    private val showPreloadQueue = ViewPreloadSizeProvider<String>()
    private val moviePreloadQueue = ViewPreloadSizeProvider<String>()
    private lateinit var showPreloader: RecyclerViewPreloader<String>
    private lateinit var moviePreloader: RecyclerViewPreloader<String>
    private lateinit var adapter: PreloadListDelegationAdapter
    /**
     * Most items beyond the visible range that each preloader requests at a time.
     */
    private val preloadCount = 25

    /**
     * Looked up through getGlobalRouter on every access rather than stored in a field.
     */
    override val router: Router
        get() = getGlobalRouter()

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            appBar.visibility = View.GONE
        }

        // setupRecycler must run before observeViewModel, because renderState writes to the
        // lateinit adapter and would throw if a state arrived first.
        setupViews()
        setupRecycler()
        observeViewModel()
    }

    private fun setupViews() {}

    private fun setupRecycler() {
        val imageLoader = imageLoader
        adapter = TrendsAdapter(
            imageLoader = imageLoader,
            delegates = arrayOf(
                DividerDelegate(),
                ProgressAdapterDelegate(null, false),
                ReloadButtonDelegate(null, false, this::refreshFeed),
                TrendsGraphAdapter(
                    onPeriodClick = ::onPeriodSelected,
                    onTypeClick = ::onTypeSelected,
                    onItemClick = ::onItemSelected,
                ),
                ShowSearchItemDelegate(
                    showPreloadQueue,
                    imageLoader,
                    object : ShowClickListener {
                        // Opening a show goes through ShareHelper with trends as the source
                        // screen; the action callback it receives does the actual navigation on
                        // the global router.
                        override fun onShowClick(id: Int, imageHash: String?) {
                            ShareHelper.dispatchOpenShow(
                                analytics = analytics,
                                enableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                                showId = id,
                                imageLoader = imageLoader,
                                showImageHash = imageHash,
                                openedFromScreen = "trends",
                                action = { screen -> router.navigateTo(screen) }
                            )
                        }
                    },
                    true
                ),
                MovieSearchDelegate(
                    moviePreloadQueue,
                    false,
                    true,
                    imageLoader,
                    ::onShowOpened,
                    null,
                    null,
                    true
                )
            )
        )

        // Both preloaders read their models from the same adapter but use different size
        // providers, so both are added as scroll listeners below.
        showPreloader = RecyclerViewPreloader(this, adapter, showPreloadQueue, preloadCount)
        moviePreloader = RecyclerViewPreloader(this, adapter, moviePreloadQueue, preloadCount)

        with(binding.recyclerView) {
            addOnScrollListener(showPreloader)
            addOnScrollListener(moviePreloader)
            layoutManager = LinearLayoutManager(this@TrendsFragment.context)
            overScrollMode = getSpanCount()
            setHasFixedSize(true)
            adapter = this@TrendsFragment.adapter
        }
    }

    private fun refreshFeed() {
        viewModel.reload()
    }

    private fun observeViewModel() {
        viewModel.screenRefresher.attach(viewLifecycleOwner)

        with(viewModel) {
            observeLiveData(state.asLiveData(), this@TrendsFragment::renderState)
            observeLiveData(events.asLiveData(), this@TrendsFragment::handleEvent)
        }
    }

    /**
     * Each batch is handed back to consumeEvents before its effects run; only LoadErrorEvent has a
     * visible effect, a short toast with the error's title resource.
     */
    private fun handleEvent(events: List<TrendsEvent>) {
        viewModel.consumeEvents(events)
        events.forEach {
            when (it) {
                is TrendsEvent.LoadErrorEvent -> showShortToast(it.error.titleRes)
            }
        }
    }

    /**
     * A failure shows one CenterReloadButtonItem, and the reload delegate was built with
     * refreshFeed, which calls viewModel.reload; the test mode flag from preferences goes into the
     * item as well.
     */
    private fun renderState(state: TrendsState) {
        when (state) {
            is TrendsState.Data -> adapter.updateList(state.items, null, true)
            is TrendsState.Failure -> adapter.updateList(
                listOf(
                    CenterReloadButtonItem(
                        state.error,
                        preferences.isTestModeEnabled
                    )
                ),
                null,
                true
            )

            TrendsState.Loading -> adapter.updateList(listOf(CenterProgressItem), null, true)
        }
    }

    /**
     * These three handlers are the callbacks given to TrendsGraphAdapter; each one only forwards
     * the selection to the view model.
     */
    private fun onPeriodSelected(period: TrendsState.Data.Period) {
        viewModel.onPeriodChanged(period)
    }

    private fun onTypeSelected(trendType: TrendsState.Data.TrendType) {
        viewModel.selectFilterType(trendType)
    }

    private fun onItemSelected(item: TrendsGraphItem.ChartItem) {
        viewModel.onMovieClicked(item)
    }

    /**
     * Opens the movie screen, not a show screen, using the id and title nested two levels inside
     * the clicked summary and trends as the source screen.
     */
    private fun onShowOpened(movie: MovieSummaryItem) {
        router.navigateTo(
            Screens.movieScreen(
                analytics,
                "trends",
                movie.movie.movie.id,
                movie.movie.movie.title
            )
        )
    }
}

/*
 * Shows a scrollable list of new shows and movies with a Compose tab strip for picking dates and
 * content types, all driven by NewTitlesViewModel. onViewCreated wires the RecyclerView, then
 * subscribes to the view model's state and event flows as LiveData: each state replaces the list
 * and redraws the tabs, and each event batch can scroll the list or show a toast. Scroll positions
 * go back to the view model through a scroll listener. Image URLs for upcoming rows are built by a
 * private adapter subclass and fed to two Glide preloaders, one for show rows and one for movie
 * rows.
 */
package ru.drarerio.app.ui.newtitles

import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.ui.adapters.DividerDelegate
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.MovieSearchDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.ShowSearchItemDelegate
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.scrollToItem
import app.ui.fragment.showLongToast
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.ui.model.ListItem
import app.ui.model.NewTitlesTabsItem
import app.ui.model.SearchShowItem
import kotlinx.coroutines.delay
import app.ui.listeners.ShowClickListener
import app.domain.UiMovieSummary
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.ui.common.RouterProvider
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentNewTitlesBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.composables.NewTitleTabs
import ui.headers.SoonHeaderDelegate
import app.utils.getSpanCount

/**
 * Fragment on the fragment_new_titles layout that hands out the global router through
 * RouterProvider.
 */
class NewTitlesFragment : BaseFragment(R.layout.fragment_new_titles), RouterProvider {

    private val binding by viewBinding(FragmentNewTitlesBinding::bind)
    private val viewModel: NewTitlesViewModel by viewModel()

    /**
     * The loader is created with this fragment as its parameter, so image requests belong to this
     * fragment.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Assigned in setupRecyclerView, which onViewCreated calls before observeState, so renderState
     * never finds it unset.
     */
    private lateinit var adapter: PreloadListDelegationAdapter

    private lateinit var showPreloader: RecyclerViewPreloader<String>
    private lateinit var moviePreloader: RecyclerViewPreloader<String>

    // после получения дат через 1 секунду табы считаются инициализированными
    private var tabsInitialized = false

    /**
     * Show and movie rows measure their own image views, so each row type gets its own size
     * provider and its own preloader.
     */
    private val viewPreloadSizeProvider = ViewPreloadSizeProvider<String>()
    private val movieViewPreloadSizeProvider = ViewPreloadSizeProvider<String>()

    /**
     * Number of items ahead of the visible ones that each preloader requests images for.
     */
    private val preloadSize = 25

    /**
     * The order matters: the adapter must exist before the state observers start calling
     * submitItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appbar.visibility = View.GONE
        setupHeader()
        setupRecyclerView()
        observeState()
    }

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the base class creates no view, null is passed on and the Compose view is not
        // touched.
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        // Disposes the tab composition when the view tree's lifecycle is destroyed, so it follows
        // the fragment's view rather than the fragment itself.
        view.findViewById<ComposeView>(R.id.compose_view)
            .setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        return view
    }

    override val router: Router
        get() = getGlobalRouter()

    private fun setupHeader() {
    }

    private fun setupRecyclerView() {
        val divider = DividerDelegate()
        val soonHeader = SoonHeaderDelegate()
        val progressDelegate = ProgressAdapterDelegate(null, false)
        val errorDelegate = ErrorAdapterDelegate()
        // Tapping the reload row asks the view model to load the data again.
        val reloadButtonDelegate =
            ReloadButtonDelegate(null, false) { viewModel.refresh() }
        val showDelegate = ShowSearchItemDelegate(
            viewSizeProvider = viewPreloadSizeProvider,
            imageLoader = imageLoader,
            listener = onShowClick(),
            showAudience = true
        )
        // Tapping a movie row opens its screen with the "trends" source, the movie id and its
        // title.
        val movieDelegate = MovieSearchDelegate(
            movieViewPreloadSizeProvider,
            false,
            true,
            imageLoader,
            {
                router.navigateTo(
                    Screens.movieScreen(
                        analytics,
                        "trends",
                        it.movie.movie.id,
                        it.movie.movie.title
                    )
                )
            },
            null,
            null,
            true
        )

        // Each delegate draws one row type, and the adapter also acts as the preload model
        // provider for both preloaders below.
        adapter = ImageKeyAdapter(
            imageLoader = imageLoader,
            itemDelegates = arrayOf(
                divider,
                soonHeader,
                progressDelegate,
                errorDelegate,
                reloadButtonDelegate,
                showDelegate,
                movieDelegate
            )
        )

        // Both preloaders use the same adapter for URLs; they differ only in which size provider
        // gives the target size.
        showPreloader = RecyclerViewPreloader(
            this,
            adapter,
            viewPreloadSizeProvider,
            preloadSize
        )
        moviePreloader = RecyclerViewPreloader(
            this,
            adapter,
            movieViewPreloadSizeProvider,
            preloadSize
        )

        binding.rv.addOnScrollListener(showPreloader)
        binding.rv.addOnScrollListener(moviePreloader)
        // Reports the visible range to the view model on every scroll; the isScrollingUp value is
        // always sent as false.
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Uses the first fully visible row if there is one, otherwise the first partly
                // visible row. For example, with row 3 cut off at the top and row 4 fully shown, 4
                // is sent. With no layout manager, both positions become 0.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                val firstVisiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition()
                    ?.takeIf { it != RecyclerView.NO_POSITION }
                    ?: (layoutManager?.findFirstVisibleItemPosition() ?: 0)
                val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0

                // On an empty list the layout manager gives NO_POSITION (-1), and this check stops
                // that value from reaching the view model.
                if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                    viewModel.onVisibleItemsChanged(
                        firstVisibleItemPosition = firstVisiblePosition,
                        lastVisibleItemPosition = lastVisiblePosition,
                        isScrollingUp = false,
                    )
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rv.overScrollMode = getSpanCount()
        binding.rv.setHasFixedSize(true)
        binding.rv.adapter = adapter
    }

    private fun onShowClick() = object : ShowClickListener {
        // Opening a show goes through ShareHelper with the pro flag, the image hash and the
        // "trends" source, and the screen it picks is opened with the router.
        override fun onShowClick(showId: Int, showImageHash: String?) {
            ShareHelper.dispatchOpenShow(
                analytics,
                preferences.isPro,
                showId,
                imageLoader,
                showImageHash,
                "trends"
            ) { router.navigateTo(it) }
        }
    }

    private fun observeState() {
        // Binds the refresher to the view's lifecycle, not the fragment's.
        viewModel.screenRefresher.attach(viewLifecycleOwner)

        // Each state emission replaces the list and rebuilds the tabs at once.
        observeLiveData(viewModel.state.asLiveData(), ::renderState)

        observeLiveData(viewModel.events.asLiveData(), ::handleEvent)
    }

    private fun renderState(state: NewTitlesState) {
        submitItems(state.items)
        setTabs(state.tabState)
    }

    private fun submitItems(items: List<ListItem>) {
        // The whole list is swapped for the new items; the null and true arguments go unchanged to
        // PreloadListDelegationAdapter.
        adapter.updateList(items, null, true)
    }

    private fun setTabs(item: NewTitlesTabsItem) {

        // Each state with dates that arrives before the flag is set starts its own one-second
        // delay; all of them only set the flag to true.
        if (item.dates?.isNotEmpty() == true && !tabsInitialized) {
            // The flag is a plain field, so the tabs see it only when setTabs builds the content
            // again on the next state.
            lifecycleScope.launchWhenStarted {
                delay(1_000)
                tabsInitialized = true
            }
        }

        // Replaces the Compose content on every state, reading tabsInitialized as it stands at
        // that moment.
        binding.composeView.setContent {
            NewTitleTabs(
                item = item,
                isTesterModeEnabled = tabsInitialized,
                onDateClick = { date -> viewModel.selectDate(date) },
                onTypeClick = { type -> viewModel.selectContentType(type) },
                onLoadPreviousMonthClick = { viewModel.resetFilter() }
            )
        }
    }

    private fun handleEvent(events: List<NewTitlesEvent>) {
        // The batch goes back to the view model before it is handled; the loop then works only
        // from the local list.
        viewModel.consumeEvents(events)

        events.forEach { event ->
            when (event) {
                is NewTitlesEvent.ScrollToContent -> {
                    // Scrolls the RecyclerView to the index that the view model supplied.
                    binding.rv.scrollToItem(event.index)
                }
                is NewTitlesEvent.Error -> showLongToast(event.error.titleRes)
            }
        }
    }

    /**
     * Gives Glide the image URL for a list position so that rows can be preloaded before they
     * scroll into view.
     */
    private class ImageKeyAdapter(
        imageLoader: ImageLoader,
        itemDelegates: Array<out ItemDelegate>
    ) : PreloadListDelegationAdapter(imageLoader, false, *itemDelegates) {

        /**
         * A movie row builds its URL from its own category, size and hash.
         */
        override fun getPreloadItem(position: Int): String? {
            val movieSummary = getItem(position) as? UiMovieSummary
            // The show cast is tried only when the movie cast fails.
            val searchShowItem = if (movieSummary == null) getItem(position) as? SearchShowItem else null
            return when {
                movieSummary != null -> {
                    ImageUrlBuilder.buildUrl(
                        movieSummary.imageCategory,
                        movieSummary.imageSize,
                        movieSummary.imageHash
                    )
                }
                searchShowItem != null -> {
                    // A show row always uses the SHOWS category at SIZE_FIT_960_NORMAL. Any other
                    // row, such as a divider or progress row, gives null, and nothing is preloaded
                    // for it.
                    ImageUrlBuilder.buildUrl(
                        ImageCategory.SHOWS,
                        ImageSize.SIZE_FIT_960_NORMAL,
                        searchShowItem.show.imageHash
                    )
                }
                else -> null
            }
        }
    }
}

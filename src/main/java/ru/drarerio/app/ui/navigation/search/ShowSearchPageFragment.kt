/*
 * Shows TV show search results from SearchViewModel in a paged RecyclerView and passes its
 * progress, search bar and filter bar state up to the parent fragment. The query comes in through
 * the arguments read in onCreate. onViewCreated then builds the adapter, wires up the list and its
 * observers, and searches if the query is non-empty. The observers turn Resource states into the
 * visibility of the spinner, the error text and the suggest button, and they cache the loading
 * flag and load-more position that the scroll listener reads. Visibility flags are kept locally so
 * onResume can replay them to the parent and the contract getters can report them; the parent must
 * implement RouterProvider for navigation.
 */
package ru.drarerio.app.ui.navigation.search

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.github.terrakok.cicerone.Router
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.analytics.AnalyticsTracker
import ru.drarerio.app.data.models.ShowItem
import ru.drarerio.app.data.models.Suggestion
import ru.drarerio.app.databinding.FragmentSearchPageBinding
import ru.drarerio.app.navigation.NavigationHelper
import ru.drarerio.app.navigation.ScreenFactory
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.common.list.SearchAdapter
import ru.drarerio.app.ui.common.list.decorations.SpacingDecoration
import ru.drarerio.app.ui.common.list.items.LoadMoreItem
import ru.drarerio.app.ui.common.list.items.ProgressItem
import ru.drarerio.app.ui.common.list.items.ShowListItem
import ru.drarerio.app.ui.common.list.items.SuggestItem
import ru.drarerio.app.ui.common.list.items.empty.EmptyItem
import ru.drarerio.app.ui.showhost.ShowSelectionListener
import ru.drarerio.app.utils.prefs.AppPreferences
import ru.drarerio.app.utils.resource.Resource
import ru.drarerio.app.utils.search.EventStore
import ru.drarerio.app.utils.search.SearchTextFormatter
import ru.drarerio.app.utils.views.ErrorMessages
import ru.drarerio.app.utils.views.RecyclerViewUtils

class ShowSearchPageFragment : Fragment(R.layout.fragment_search_page), SearchPageContract {

    private val binding : FragmentSearchPageBinding by viewBinding()
    private val searchViewModel : SearchViewModel by viewModel()
    private val appPrefs: AppPreferences by inject()

    private var query : String = ""
    /**
     * Receives this fragment as an injection parameter and is shared by the adapter, the show item
     * delegate and NavigationHelper.openShow.
     */
    private val resultsHelper : EventStore by inject { parametersOf(this) }
    private val analytics: AnalyticsTracker by inject()
    private lateinit var searchAdapter: SearchAdapter
    /**
     * Holds the load-more position published by the view model, not a count; the scroll listener
     * compares it with the last visible position.
     */
    private var itemCount = 0
    /**
     * Mirrors the view model's loading state; while true, scrolling requests no further page.
     */
    private var loading = false
    private var resultCount = 0
    /**
     * These three flags are written only through their setters, so they always match what was last
     * sent to the parent.
     */
    private var searchBarVisible = false
    private var filterBarVisible = false
    private var progressVisible = false
    private lateinit var preloader: RecyclerViewPreloader<String>
    private val preloadProvider = ViewPreloadSizeProvider<String>()
    /**
     * The preloader looks at most this many items ahead of the visible range.
     */
    private val maxPreload = 25

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument becomes an empty string, which stops onViewCreated from starting
            // a search.
            query = it.getString(ARG_QUERY, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createSearchAdapter()
        setupRecyclerView()
        observeViewModel()

        // With an empty query the list stays blank until the host calls submitQuery.
        if (query.isNotEmpty()) {
            submitQuery(query)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the cached flags to the parent again each time the page resumes.
        restoreVisibilityState()
    }

    private fun restoreVisibilityState() {
        setProgressVisible(progressVisible)
        setSearchBarVisible(searchBarVisible)
        updateFilterBarVisibility(filterBarVisible)
    }

    private fun setupRecyclerView() {
        // Needs searchAdapter, so createSearchAdapter must run before this method.
        preloader = RecyclerViewPreloader(this, searchAdapter, preloadProvider, maxPreload)
        binding.rvSearch.apply {
            layoutManager = LinearLayoutManager(context)
            RecyclerViewUtils.configure(this)
            setHasFixedSize(true)
            adapter = searchAdapter
            addItemDecoration(SpacingDecoration(requireContext(), 0, true, hashSetOf(EmptyItem.EmptyItemType::class.java)))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // State 1 is RecyclerView.SCROLL_STATE_DRAGGING; requestNextPage only notifies
                    // the host through onListDragged and loads nothing.
                    if (newState == 1) requestNextPage()
                }
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    preloader.onScrolled(recyclerView, dx, dy)
                    // Without this guard every scroll event near the end would call loadNextPage
                    // again while a page is still loading.
                    if (loading) return
                    // Load more once the last visible item reaches the load position or the end of the list
                    val childCount = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val count = adapter?.itemCount ?: 0
                    val max = if (count != 0) count - 1 else 0
                    if (childCount == itemCount || childCount == max) {
                        searchViewModel.loadNextPage()
                    }
                }

            })
        }
        binding.btnSuggest.setOnClickListener {
            // Opens the suggestion screen prefilled with the current query, the same action as the
            // SuggestItem in the list.
            val screen = ScreenFactory.suggestionScreen(appPrefs, "search_tv_shows", Suggestion.SearchSource.SUGGEST_SHOW, query)
            getRouter().navigateTo(screen, false)
        }
    }

    private fun observeViewModel() {
        searchViewModel.searchResults().observe(viewLifecycleOwner) {
            when(it) {
                is Resource.Loading -> {
                    // On the first load the full-page spinner shows and the error and suggest
                    // views hide; later loads use the parent's progress indicator so the current
                    // results stay visible.
                    if (searchAdapter.itemCount == 0) {
                        binding.pbSearchShows.visibility = View.VISIBLE
                        binding.tvError.visibility = View.GONE
                        binding.btnSuggest.visibility = View.GONE
                    } else {
                        setProgressVisible(true)
                    }
                }
                is Resource.Success -> {
                    hideProgress()
                    it.data?.let {showsList ->
                        if (showsList.isNotEmpty()) {
                            searchAdapter.setItems(showsList, true)
                            binding.tvError.visibility = View.GONE
                            binding.btnSuggest.visibility = View.GONE
                            // Scrolls back to the top only for a new query, so appended pages keep
                            // the user's scroll position.
                            if (it.reason == Resource.SearchUpdateReason.NEW_SEARCH_QUERY) {
                                RecyclerViewUtils.scrollToPosition(binding.rvSearch, false, 0)
                            }
                        } else {
                            binding.tvError.setText(R.string.find_this_show_empty)
                            binding.tvError.visibility = View.VISIBLE
                            // For an empty result the suggest button depends on the analytics
                            // flag, while the failure branch below shows it unconditionally.
                            binding.btnSuggest.visibility = if (analytics.isSuggestAvailable()) View.VISIBLE else View.GONE
                            searchAdapter.setItems(emptyList(), true)
                        }
                    }
                }
                is Resource.Failure -> {
                    hideProgress()
                    // A failure without an error object only hides progress.
                    it.error?.let { error ->
                        if (searchAdapter.itemCount == 0) {
                            binding.tvError.setText(error.titleRes)
                            binding.tvError.visibility = View.VISIBLE
                            binding.btnSuggest.visibility = View.VISIBLE
                        } else {
                            // When results are already listed, the error shows as a message
                            // instead of replacing them.
                            ErrorMessages.showError(this, error.titleRes)
                        }
                    }
                }
            }
        }

        searchViewModel.loadMorePosition().observe(viewLifecycleOwner) {
            itemCount = it
        }

        searchViewModel.loadingState().observe(viewLifecycleOwner) {
            loading = it.content
        }

        searchViewModel.resultCount().observe(viewLifecycleOwner) {
            resultCount = it
            // Also updates the parent's result counter and bar colours.
            updateSearchState(it)
        }

        searchViewModel.refreshState().observe(viewLifecycleOwner) {
            when(it) {
                is Resource.Loading -> {
                    setProgressVisible(true)
                }
                is Resource.Success -> {
                    setProgressVisible(false)
                    setSearchBarVisible(true)
                }
                is Resource.Failure -> {
                    // A failed refresh hides both the progress and the search bar.
                    val error = it.error!!
                    ErrorMessages.showError(this, error.titleRes)
                    setProgressVisible(false)
                    setSearchBarVisible(false)
                }
            }
        }

    }

    /**
     * A positive count shows both bars and sets the search text to white. Zero hides only the
     * filter bar and leaves the search bar as it is. The parent receives the count as text, so 42
     * becomes "42" and null becomes "0".
     */
    private fun updateSearchState(resultCount: Int?) {
        val count = resultCount ?: 0
        if (count > 0) {
            updateFilterBarVisibility(isVisible = true)
            setSearchBarVisible(isVisible = true)
            setSearchColor(android.R.color.white)
        } else {
            updateFilterBarVisibility(isVisible = false)
            setSearchColor(R.color.searchEditTextHintDark)
        }
        (parentFragment as? SearchFragment)?.setResultCount(count.toString())
    }

    private fun setSearchColor(@ColorRes colorRes: Int) {
        (parentFragment as? SearchFragment)?.setSearchTextColor(colorRes)
    }

    private fun getRouter(): Router {
        // Uses a hard cast, so a parent that is not a RouterProvider throws ClassCastException.
        return (parentFragment as RouterProvider).router
    }

    private fun createSearchAdapter() {
        // Combines the item delegates into one adapter; a selected show opens through
        // NavigationHelper with the "search_tv_shows" source tag.
        searchAdapter = object : SearchAdapter(
            resultsHelper,
            isList = false,
            ShowListItem(
                preloadProvider,
                resultsHelper,
                object : ShowSelectionListener {
                    override fun onShowSelected(showId: Int, showName: String?) {
                        NavigationHelper.openShow(analytics.userState(), showId, resultsHelper, showName, "search_tv_shows") {
                                getRouter().navigateTo(it)
                            }
                        }
                }),
            LoadMoreItem {
                // A tap here loads the next page directly and skips the scroll listener's loading
                // guard.
                searchViewModel.loadNextPage()
            },
            ProgressItem(),
            EmptyItem(),
            SuggestItem(null) {
                val screen = ScreenFactory.suggestionScreen(appPrefs, "search_tv_shows", Suggestion.SearchSource.SUGGEST_SHOW, query)
                getRouter().navigateTo(screen, false)
            }) {
            // Only ShowItem positions produce a preload URL, built by SearchTextFormatter; every
            // other item type returns null.
            override fun getPreloadUrl(position: Int): String? {
                return (getItemAt(position) as? ShowItem)?.run {
                    SearchTextFormatter.format(show, info, options)
                }
            }
        }
    }

    override fun isSearchBarVisible(): Boolean {
        return searchBarVisible
    }

    override fun onDestroy() {
        // Cancels in onDestroy rather than onDestroyView, so a search keeps running while only the
        // view is recreated.
        searchViewModel.cancelSearch()
        super.onDestroy()
    }

    override fun submitQuery(query: String) {
        // Jumps to the top only when the query changes; resubmitting the same query keeps the
        // scroll position.
        if (query != this.query) binding.rvSearch.let { RecyclerViewUtils.jumpToPosition(it, 0) }
        this.query = query
        searchViewModel.search(query)
    }

    /**
     * Stores the flag first so onResume can replay it, then forwards it if the parent implements
     * SearchHost.
     */
    fun setProgressVisible(isVisible: Boolean) {
        progressVisible = isVisible
        (parentFragment as? SearchHost)?.setProgressVisible(progressVisible)
    }

    override fun isProgressVisible(): Boolean {
        return progressVisible
    }

    fun hideProgress() {
        // Hides both the full-page spinner and the parent's progress indicator.
        binding.pbSearchShows.visibility = View.GONE
        setProgressVisible(false)
    }

    override fun isFilterBarVisible(): Boolean {
        return filterBarVisible
    }

    /**
     * Caches the flag and forwards it only when the parent is a SearchFragment.
     */
    private fun setSearchBarVisible(isVisible: Boolean) {
        searchBarVisible = isVisible
        (parentFragment as? SearchFragment)?.setSearchBarVisible(isVisible)
    }

    /**
     * Caches the flag and forwards it to a SearchFragment parent; isFilterBarVisible reports the
     * cached value.
     */
    private fun updateFilterBarVisibility(isVisible: Boolean) {
        filterBarVisible = isVisible
        (parentFragment as? SearchFragment)?.setFilterBarVisible(isVisible)
    }

    /**
     * Called when the user starts dragging the list; it notifies the host only.
     */
    fun requestNextPage() {
        (parentFragment as? SearchHost)?.onListDragged()
    }

    companion object {
        private const val ARG_QUERY = "arg_query"

        /**
         * A null query is stored as an empty string, so no search starts on creation.
         */
        fun newInstance(query: String?) = ShowSearchPageFragment().apply{
            arguments = Bundle().apply {
                putString(ARG_QUERY, query ?: "")
            }
        }
    }
}

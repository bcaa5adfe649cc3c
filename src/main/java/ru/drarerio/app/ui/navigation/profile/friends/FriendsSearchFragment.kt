/*
 * Shows a paged, searchable user list inside a parent search screen, and either opens the chosen
 * user's profile or returns that user as a fragment result. onCreate reads the login, list type
 * and result mode from the arguments, and the view model receives the login and type as
 * parameters. onViewCreated then builds the adapter, wires the RecyclerView and subscribes to the
 * view model's LiveData, so the adapter exists before any observer fires. Queries from the parent
 * SearchView go through runSearch to viewModel.updateQuery, and Resource states come back to drive
 * the list, the spinner and the message text. The scroll position, the loading flag and the
 * visible count together decide when loadMore is requested.
 */
package ru.drarerio.app.ui.navigation.profile.friends

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.SpacerDelegate
import app.ui.adapters.UserItemDelegate
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.RecyclerViewUtils
import app.ui.fragment.scrollToItem
import app.ui.fragment.setObservableItemAnimator
import app.ui.fragment.showShortToast
import app.friends.FriendsListType
import app.friends.FriendsSearchViewModel
import app.ui.base.BackPressHandler
import ui.headers.FriendsHeaderDelegate
import app.content.ImageLoader
import app.ui.model.ListItem
import app.ui.model.UserItem
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.databinding.FragmentFriendsSearchBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.navigation.search.SearchListener
import search.SearchView
import state.Resource
import app.model.ForceUpdateMode
import app.model.UserGender
import app.utils.getSpanCount

open class FriendsSearchFragment : BaseFragment(R.layout.fragment_friends_search), SearchListener, BackPressHandler {
    companion object {
        /**
         * Stores the arguments under the same keys onCreate reads back; the type is stored by enum
         * name so that valueOf can restore it.
         */
        fun newInstance(userLogin: String?, type: FriendsListType, withSelectUserResult: Boolean): FriendsSearchFragment {
            val fragment = FriendsSearchFragment()
            val args = Bundle().apply {
                putString("arg_user_login", userLogin)
                putString("arg_user_friends_type", type.name)
                putBoolean("ARG_WITH_SELECT_USER_RESULT", withSelectUserResult)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Subclasses can override these to skip the empty-query search or the parent hideLoading call
     * in onViewCreated.
     */
    open val searchOnStart: Boolean = true
    open val requestSearchFocusOnStart: Boolean = true

    private val binding by viewBinding(FragmentFriendsSearchBinding::bind)

    /**
     * Both are assigned in onViewCreated through initAdapter and setupRecyclerView, so any use
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var searchAdapter: PreloadListDelegationAdapter
    private lateinit var preloader: RecyclerViewPreloader<String>

    /**
     * The user item delegate and the preloader share this size provider, which gives the preloader
     * the sizes it passes to Glide for avatar preloads.
     */
    private val loginHistory = ViewPreloadSizeProvider<String>()

    /**
     * totalCount mirrors the view model's visibleCount and loadingMore mirrors its latest loading
     * flag; onScrolled reads both to decide whether to call loadMore.
     */
    private var totalCount = 0
    private var loadingMore = false

    private var userLogin: String? = null
    private var friendsType: FriendsListType = FriendsListType.FRIENDS
    private var withSelectUserResult = false

    /**
     * Passed to RecyclerViewPreloader as the maximum number of items to preload ahead of the
     * visible ones.
     */
    private val pageSize = 25
    /**
     * onPause sets refreshOnResume and onResume consumes it; setPageVisible sets visibleToUser and
     * isSearchActive reports it.
     */
    private var refreshOnResume = false
    private var visibleToUser = false

    /**
     * The view model is created lazily, so parametersOf reads userLogin and friendsType at first
     * access, which comes after onCreate has filled them from the arguments.
     */
    private val viewModel: FriendsSearchViewModel by viewModel { parametersOf(userLogin, friendsType) }
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private fun initAdapter() {
        // A tap on a user row goes to onUserSelected, and the error row's retry asks the view
        // model for the next page.
        searchAdapter = SearchAdapter(
            imageLoader,
            FriendsHeaderDelegate(),
            UserItemDelegate(loginHistory, imageLoader) { login, avatarUrl, genderName, isPro ->
                onUserSelected(login, avatarUrl, genderName, isPro)
            },
            LoadingErrorDelegate { viewModel.loadMore() },
            SpacerDelegate()
        )
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
     * if the fragment survives; the loading flag is read through peekContent.
     */
    private fun observeViewModel() = with(viewModel) {
        results.observe(viewLifecycleOwner) { onSearchStateChanged(it) }
        visibleCount.observe(viewLifecycleOwner) { totalCount = it }
        loadingState.observe(viewLifecycleOwner) { loadingMore = it.peekContent() }
    }

    private fun setupRecyclerView() {
        // Pull-to-refresh reloads all data for the current query.
        binding.swipeRefreshLayout.setOnRefreshListener(::refreshAll)

        preloader = RecyclerViewPreloader(this, searchAdapter, loginHistory, pageSize)

        binding.rv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FriendsSearchFragment.searchAdapter
            overScrollMode = getSpanCount()

            setObservableItemAnimator()

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When the user starts dragging, notifyScrollStarted asks the parent to show
                    // its empty state.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        notifyScrollStarted()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The preloader is fed before the loadingMore check, so avatar preloading
                    // continues while a page is loading.
                    preloader.onScrolled(recyclerView, dx, dy)

                    if (loadingMore) return

                    // Request the next page once the threshold position or the last item becomes visible
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val adapterItemsCount = adapter?.itemCount ?: 0
                    // With 30 items lastItemPosition is 29; an empty adapter gives 0.
                    val lastItemPosition = if (adapterItemsCount == 0) 0 else adapterItemsCount - 1

                    // With 25 items loaded and totalCount 25, the last index is 24, so scrolling
                    // to 24 calls loadMore. onScrolled fires repeatedly, and the loadingMore check
                    // above stops further calls once the view model reports loading.
                    if (lastVisibleItemPosition == totalCount || lastVisibleItemPosition == lastItemPosition) {
                        viewModel.loadMore()
                    }
                }
            })
        }
    }

    open fun notifyScrollStarted() {
        (parentFragment as? SearchView)?.showEmptyState()
    }

    /**
     * Loading shows the centre spinner only when the list is empty; otherwise the parent's
     * progress indicator is shown instead. Success and Error both clear every loading indicator
     * first.
     */
    private fun onSearchStateChanged(state: Resource<List<ListItem>>) {
        when (state) {
            is Resource.Loading -> if (searchAdapter.itemCount == 0) {
                binding.pbCenter.visibility = View.VISIBLE
                binding.firstTextView.visibility = View.GONE
            } else {
                setPageVisible(true)
            }
            is Resource.Success -> {
                hideLoading()
                state.data?.let { data ->
                    if (data.isEmpty()) {
                        binding.firstTextView.setText(R.string.empty)
                        binding.firstTextView.visibility = View.VISIBLE
                        // Clears old rows, so the empty text is not shown over stale results.
                        searchAdapter.submitList(emptyList())
                    } else {
                        searchAdapter.submitList(data)
                        binding.firstTextView.visibility = View.GONE

                        // Only results for a new query scroll to the top; pages added by load-more
                        // keep the user's position.
                        if (state.type == Resource.LoadMode.NEW_SEARCH_QUERY) {
                            val adapterPosition = 0
                            binding.rv.scrollToItem(adapterPosition)
                        }
                    }
                }
            }
            is Resource.Error -> {
                hideLoading()
                state.error?.let { error ->
                    val errorText = error.titleRes
                    // With nothing on screen the error text replaces the list; otherwise the
                    // existing items stay and the error is shown as a toast.
                    if (searchAdapter.itemCount == 0) {
                        binding.firstTextView.setText(errorText)
                        binding.firstTextView.visibility = View.VISIBLE
                    } else {
                        showShortToast(errorText)
                    }
                }
            }
        }
    }

    /**
     * Records the visibility for isSearchActive and mirrors it to the parent's progress indicator.
     */
    open fun setPageVisible(isVisible: Boolean) {
        visibleToUser = isVisible
        (parentFragment as? SearchView)?.setProgressVisible(isVisible)
    }

    open fun hideLoading() = with(binding) {
        swipeRefreshLayout.setRefreshing(false)
        firstTextView.visibility = View.GONE
        pbCenter.visibility = View.GONE
    }

    /**
     * The parsed gender is used only for navigation; result mode puts the raw genderName into
     * ApiUser.
     */
    private fun onUserSelected(login: String, avatarUrl: String?, genderName: String?, isPro: Boolean) {
        val gender = UserGender.fromApiAlias(genderName)
        if (withSelectUserResult) {
            // The same string serves as the request key and the bundle key, so a listener
            // registered for that key reads the user under it.
            setFragmentResult(
                "SELECT_USER_FRIENDS_SEARCH_RESULT_KEY",
                bundleOf("SELECT_USER_FRIENDS_SEARCH_RESULT_KEY" to ApiUser(login, avatarUrl, null, genderName, isPro, false))
            )
        } else {
            router.navigateTo(
                Screens.userProfileScreen(
                    analytics,
                    "profile_friends_search",
                    login,
                    avatarUrl,
                    gender,
                    isPro,
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        initAdapter()
        setupRecyclerView()
        observeViewModel()

        // Only the parent's loading indicator is affected here; nothing in this method requests
        // focus.
        if (requestSearchFocusOnStart) {
            (parentFragment as? SearchView)?.hideLoading()
        }

        // An empty query starts the first load without waiting for the user to type.
        if (searchOnStart) {
            runSearch("")
        }
    }

    override fun onSearch(query: String, force: Boolean) {
        runSearch(query)
    }

    /**
     * Always reports the back press as consumed after leaving through the router.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    fun isToolbarVisible() = false
    fun isBottomNavigationVisible() = false

    override fun isSearchActive() = visibleToUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            userLogin = args.getString("arg_user_login")
            // A missing type falls back to FRIENDS; a stored name that matches no constant makes
            // valueOf throw IllegalArgumentException.
            friendsType = FriendsListType.valueOf(args.getString("arg_user_friends_type", "FRIENDS"))
            withSelectUserResult = args.getBoolean("ARG_WITH_SELECT_USER_RESULT", false)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag starts false, so the first resume does not reload; each later resume after a
        // pause reloads once.
        if (refreshOnResume) {
            refreshOnResume = false
            reloadCachedSearch()
        }
    }

    /**
     * The flag is set before super, so the next onResume call reloads cached data once.
     */
    override fun onPause() {
        refreshOnResume = true
        super.onPause()
    }

    /**
     * Repeats the current query but asks only for cached data to be refreshed.
     */
    private fun reloadCachedSearch() = runSearch(query = getQuery(), forceUpdateMode = ForceUpdateMode.FORCE_UPDATE_ONLY_CACHED_DATA)

    /**
     * Calls updateQuery directly and skips runSearch's jump to the top.
     */
    private fun refreshAll() {
        viewModel.updateQuery(getQuery(), ForceUpdateMode.FORCE_UPDATE_ALL_DATA)
    }

    private fun runSearch(query: String, forceUpdateMode: ForceUpdateMode? = null) {
        // Jumps to the top only when the query differs from the view model's current one, so
        // repeating the same query keeps the scroll position.
        if (query != viewModel.getCurrentQuery()) {
            RecyclerViewUtils.jumpToPosition(binding.rv, 0)
        }
        viewModel.updateQuery(query, forceUpdateMode)
    }

    private fun setupInsets() {
        // Adds padding for the selected window insets to the list's bottom edge, so the last rows
        // are not hidden behind the system bars.
        binding.rv.applyInsetter {
            type(true, true) {
                padding(false, false, false, true)
            }
        }
    }

    /**
     * Returns an empty string when the parent is not a SearchView or has no query.
     */
    open fun getQuery(): String = (parentFragment as? SearchView)?.getQuery().orEmpty()

    private class SearchAdapter(imageLoader: ImageLoader, vararg delegates: ItemDelegate) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {
        // The preload model for each row is the user's avatar URL; rows that are not users return
        // null, so nothing is preloaded for them.
        override fun getPreloadItem(position: Int): String? {
            val user = (getItem(position) as? UserItem)?.user
            return user?.avatar
        }
    }
}

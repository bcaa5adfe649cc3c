/*
 * Shows one user's profile list of shows for a single watch status in a RecyclerView backed by
 * CyneZaViewModel. The status and login come from the fragment arguments, which onCreate reads
 * before the lazily built view model first needs them. onViewCreated builds the adapter, the Glide
 * preloader and the list, then observes the view model's list, error, loading and refresh streams.
 * Once a non-empty list is laid out, a scroll listener asks the parent ScreenAdapterBinder, held
 * between onAttach and onDetach, to load the next page into the same adapter.
 */
package ru.drarerio.app.ui.navigation.profile.cyneza

import app.diff.PreloadListDelegationAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.ShowInProfileDelegate
import state.Event
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.isFragmentReady
import app.ui.fragment.setObservableItemAnimator
import app.ui.fragment.showShortToast
import app.content.ImageLoader
import app.ui.listeners.ShowClickListener
import app.utils.getSpanCount
import cyneza.CyneZaViewModel
import cyneza.ScreenAdapterBinder
import app.ui.model.ListItem
import app.ui.model.CyneZaContainer
import app.model.ShowWatchStatus
import app.navigation.screens.ShareHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.result.Result
import app.result.Success
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentListShowsBinding
import ru.drarerio.app.ui.common.BaseFragment
import com.bumptech.glide.util.ViewPreloadSizeProvider

class CyneZaFragment : BaseFragment(R.layout.fragment_list_shows) {

    companion object {
        /**
         * Top and bottom list padding in dp, converted to pixels in onViewCreated.
         */
        private const val PADDING_DP = 8

        /**
         * The status is stored by enum name so onCreate can rebuild it with valueOf; a null status
         * stores null, which Bundle.getString with a default reads back as WATCHING.
         */
        fun newInstance(watchStatus: ShowWatchStatus?, login: String?): CyneZaFragment {
            val fragment = CyneZaFragment()
            fragment.arguments = Bundle().also { bundle ->
                bundle.putString("arg_profile_show_watch_status", watchStatus?.name)
                bundle.putString("arg_user_login", login)
            }
            return fragment
        }

    }

    private val binding: FragmentListShowsBinding by viewBinding(FragmentListShowsBinding::bind)

    /**
     * Non-null only while attached to a parent fragment that implements ScreenAdapterBinder.
     */
    private var cyneZaInterface: ScreenAdapterBinder? = null
    /**
     * Kept when the fragment has no arguments.
     */
    private var watchStatus: ShowWatchStatus = ShowWatchStatus.WATCHING
    private var login: String? = null

    private lateinit var cyneZaAdapter: PreloadListDelegationAdapter

    /**
     * Lazy: createParams reads login and watchStatus, so the first access must come after
     * onCreate; here it is onViewCreated.
     */
    private val viewModel by viewModel<CyneZaViewModel> { createParams() }
    private val imageLoader: ImageLoader by inject { createImageLoaderParams() }
    /**
     * Shared by the row delegate and the preloader, so preloads use the size measured from real
     * rows.
     */
    private val pageKeys = ViewPreloadSizeProvider<String>()
    /**
     * Number of items ahead of the visible ones the preloader requests images for.
     */
    private val preloadThreshold = 25
    private lateinit var preloader: RecyclerViewPreloader<String>

    /**
     * peekContent reads the value without consuming the event.
     */
    private fun updateRefreshing(state: Event<Boolean>) {
        binding.swipeRefreshLayout.isRefreshing = state.peekContent()
    }

    private fun scrollToTop() {
        binding.rv.scrollToPosition(0)
    }

    /**
     * The bar shows only while loading with an empty adapter; loading with 10 rows already shown
     * keeps it hidden.
     */
    private fun updateProgress(state: Event<Boolean>) {
        binding.pb.visibility =
            if (state.peekContent() && cyneZaAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * A toast appears only when consume() yields an error.
     */
    private fun showErrorToast(state: Event<GenericError>) {
        state.consume()?.let { showShortToast(it.titleRes) }
    }

    /**
     * A null list is ignored; any list hides the error container, and the empty label shows only
     * when the list is empty.
     */
    private fun showShows(shows: List<ListItem>?) {
        if (shows == null) {
            return
        }

        cyneZaAdapter.submitList(shows)
        binding.emptyContainer.visibility = View.GONE
        binding.tvEmptyShows.isVisible = shows.isEmpty()

        if (shows.isNotEmpty()) {
            // Without a view there is nothing to page, so paging is skipped.
            val parentView = view ?: return
            // Paging can only be attached once the list has been laid out
            if (parentView.isLaidOut && !parentView.isLayoutRequested) {
                attachInfiniteScroll()
            } else {
                // Otherwise waits for the next layout pass; the listener removes itself so it
                // fires once.
                parentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view?.removeOnLayoutChangeListener(this)
                        attachInfiniteScroll()
                    }
                })
            }
        }
    }

    /**
     * Returns without attaching when isFragmentReady() is false; with preload set, the first page
     * request goes out at once.
     */
    private fun attachInfiniteScroll() {
        if (!isFragmentReady()) return
        binding.rv.attachPaging(
            preload = true,
            loadNextPage = { reloadWithCurrentAdapter() }
        )
    }

    /**
     * Replaces the list area with the error title and hides the empty label.
     */
    private fun showError(error: GenericError) {
        binding.emptyContainer.visibility = View.VISIBLE
        binding.emptyMessageText.setText(error.titleRes)
        binding.tvEmptyShows.visibility = View.GONE
    }

    private fun reloadShows() {
        viewModel.onSwipeRefresh()
    }

    private fun reloadWithCurrentAdapter() {
        // The next page loads only through the parent interface. Without a ScreenAdapterBinder
        // parent, scrolling to the end loads nothing.
        cyneZaInterface?.bindAdapter(watchStatus.apiAlias, cyneZaAdapter)
    }

    /**
     * Only Success results reach the list; any other result leaves the current rows as they are.
     */
    private fun onShowsChanged(state: Result<CyneZaContainer>?) {
        if (state is Success) {
            showShows(state.data.shows)
        }
    }

    /**
     * The error is read with peekContent, so the event stays unconsumed.
     */
    private fun onErrorChanged(state: Event<GenericError>) {
        showError(state.peekContent())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is ScreenAdapterBinder) {
            cyneZaInterface = parentFragment as ScreenAdapterBinder
        }
    }

    /**
     * The adapter is built before the preloader that needs it, and observers are registered last,
     * so callbacks touching cyneZaAdapter find it initialized.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.refresher.attach(viewLifecycleOwner)
        val paddingBottomPx = dpToPxFloor(PADDING_DP)
        val paddingTopPx = dpToPxFloor(PADDING_DP)
        // Keeps the existing start and end padding and replaces only top and bottom.
        with(binding.rv) {
            setPaddingRelative(
                paddingStart,
                paddingTopPx,
                paddingEnd,
                paddingBottomPx
            )
        }
        cyneZaAdapter = CyneZaAdapter(
            imageLoader = imageLoader,
            delegates = arrayOf(
                ShowInProfileDelegate(
                    viewPreloadSizeProvider = pageKeys,
                    imageLoader = imageLoader,
                    listener = object : ShowClickListener {
                        // Opening a show is passed to ShareHelper, which hands the resulting
                        // screen to the router.
                        override fun onShowClick(showId: Int, showImageHash: String?) {
                            ShareHelper.dispatchOpenShow(
                                analytics = analytics,
                                enableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                                showId = showId,
                                imageLoader = imageLoader,
                                showImageHash = showImageHash,
                                openedFromScreen = "screen_profile_tv_shows",
                                action = { screen -> router.navigateTo(screen) }
                            )
                        }
                    }
                )
            )
        )
        // The adapter supplies preload URLs through getPreloadItem; pageKeys supplies the target
        // size.
        preloader = RecyclerViewPreloader(
            this,
            cyneZaAdapter,
            pageKeys,
            preloadThreshold
        )

        binding.rv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = cyneZaAdapter
            overScrollMode = getSpanCount()
            // The preloader runs as a scroll listener, requesting images as the list moves.
            addOnScrollListener(preloader)
            setObservableItemAnimator()
        }

        binding.swipeRefreshLayout.setOnRefreshListener { reloadShows() }

        viewModel.items.asLiveData().observe(viewLifecycleOwner, ::onShowsChanged)
        viewModel.loadError.observe(viewLifecycleOwner, ::onErrorChanged)
        viewModel.refreshError.observe(viewLifecycleOwner) { showErrorToast(it) }
        viewModel.loadingVisible.observe(viewLifecycleOwner) { updateProgress(it) }
        viewModel.swipeRefreshing.observe(viewLifecycleOwner) { updateRefreshing(it) }
        // Each refresh event scrolls the list back to the first row.
        viewModel.refreshEvents.asLiveData().observe(viewLifecycleOwner) { scrollToTop() }
    }

    /**
     * Runs before onViewCreated, so the view model is created with these values; valueOf throws
     * for a name that is not a ShowWatchStatus constant.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            watchStatus =
                ShowWatchStatus.valueOf(getString("arg_profile_show_watch_status", "WATCHING"))
            login = getString("arg_user_login")
        }
    }

    /**
     * Cleared so page requests stop reaching a parent this fragment has left.
     */
    override fun onDetach() {
        super.onDetach()
        cyneZaInterface = null
    }

    /**
     * This and the two following hooks all return false for this fragment.
     */
    override fun isStatusBarStyleEnabled(): Boolean {
        return false
    }

    override fun isStatusBarColorEnabled(): Boolean {
        return false
    }

    override fun isNavigationBarColorEnabled(): Boolean {
        return false
    }

    /**
     * Passed in this order: login, watch status, then the result of isLoginValid for that login.
     */
    private fun createParams() = parametersOf(
        login,
        watchStatus,
        preferences.isLoginValid(login)
    )

    /**
     * The image loader receives this fragment as its parameter.
     */
    private fun createImageLoaderParams() = parametersOf(this)

    /**
     * Calls loadNextPage once the last row is shown; with preload it is also called at once.
     */
    private fun RecyclerView.attachPaging(preload: Boolean, loadNextPage: () -> Unit) {
        if (preload) loadNextPage()
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Lists without a LinearLayoutManager never trigger paging.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Triggers when the last visible index reaches itemCount - 1; with 20 items, index
                // 19 fires on every scroll event while it stays visible. With no adapter or no
                // items the bound is -1, equal to NO_POSITION, so the check passes.
                if (layoutManager.findLastVisibleItemPosition() >= (recyclerView.adapter?.itemCount ?: 0) - 1) {
                    loadNextPage()
                }
            }
        })
    }
}

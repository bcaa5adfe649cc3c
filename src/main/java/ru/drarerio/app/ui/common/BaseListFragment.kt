/*
 * An abstract base fragment that renders a view model's list state in a RecyclerView, with an
 * optional toolbar, swipe-to-refresh, pagination and Glide image preloading. onViewCreated wires
 * the insets, auto refresh, background, list, toolbar and swipe refresh, then starts observing.
 * Each ListState from viewModel.uiState becomes a list of items passed to showItems, and the swipe
 * refresh is enabled or disabled to match. ListEvents go back to the view model, and errors are
 * also shown as toasts. Subclasses must supply createAdapter and viewModel, and they must enable
 * pagination exactly when the view model emits paginated states.
 */
package ru.drarerio.app.ui.common

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import app.diff.ListDelegationAdapter
import app.diff.PreloadListDelegationAdapter
import app.list.state.ListEvent
import app.list.state.ListState
import com.github.terrakok.cicerone.Router
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.base.BaseNetworkViewModel
import app.ui.base.Refreshable
import app.ui.fragment.enableScrollToTop
import app.ui.fragment.enableSmoothScrollToTop
import app.ui.fragment.getColorFromResource
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.scrollToTopIfBelow
import app.ui.fragment.showLongToast
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.UiItem
import app.utils.getSpanCount
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import dev.chrisbanes.insetter.applyInsetter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.BaseListFragmentBinding
import ru.drarerio.app.ui.custom.views.RecyclerView
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

abstract class BaseListFragment(
    private val toolbarType: ToolbarType = ToolbarType.NONE,
    private val toolbarTitle: String? = null,
    @StringRes private val toolbarTitleRes: Int? = null,
    @StringRes textForNoItemsTextView: Int = R.string.nodata,
    private val hasRecyclerFixedSize: Boolean = true,
    private val isPaginationEnabled: Boolean = false,
    private val columnCount: Int? = null,
    @ColorRes private val backgroundColor: Int? = null,
    private val isPreloadable: Boolean = false,
    private val isAutoUpdateEnabled: Boolean = false,
) : BaseFragment(R.layout.base_list_fragment), Refreshable, RouterProvider {

    /**
     * Read each time an empty list reaches showItems, so a call to setEmptyTextRes takes effect on
     * the next empty submission.
     */
    @StringRes
    private var emptyTextRes = textForNoItemsTextView
    protected val binding by viewBinding(BaseListFragmentBinding::bind)
    private var shareMenuItem: MenuItem? = null

    /**
     * Used only when isPreloadable is true; in that case setupRecyclerView throws
     * IllegalArgumentException if this or maxPreload is null.
     */
    open val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>? = null
    open val maxPreload: Int? = null

    open val itemDecoration: ItemDecoration? = null

    private var preloader: RecyclerViewPreloader<String>? = null

    /**
     * Lazy, so createAdapter runs once, on first use in setupRecyclerView or showItems. The same
     * adapter then lives with the fragment and is attached again to each new view.
     */
    private val adapter: ListDelegationAdapter by lazy { configureAdapter() }

    open fun getToolbarTitle(): String? = null

    open fun shouldScrollToTop() = false
    abstract fun createAdapter(): ListDelegationAdapter
    open fun isSmoothScrollToTop() = false

    open fun onSearchClick() {}
    /**
     * Reached only through the share toolbar, so a subclass that picks DEFAULT_WITH_SHARE_BUTTON
     * must override this.
     */
    open fun onShareClick() {
        throw NotImplementedError("ToolbarType.DEFAULT_WITH_SHARE_BUTTON is selected, but the share button click is not implemented")
    }
    open fun shouldApplyTopInsets() = false
    open fun shouldApplyBottomInsets() = false

    abstract val viewModel: BaseNetworkViewModel

    override fun isStatusBarColorEnabled() = true

    fun setEmptyTextRes(@StringRes emptyString: Int) {
        this.emptyTextRes = emptyString
    }

    override val router: Router
        get() = getGlobalRouter()

    /**
     * setupRecyclerView and setupToolbar must run before observeData, so the adapter, layout
     * manager and shareMenuItem exist when the first state reaches showItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        setupAutoRefresh()
        applyBackgroundColor()
        setupRecyclerView()
        setupToolbar()
        setupSwipeRefresh()
        observeData()
    }

    /**
     * Only scrolls the list back to the top when it is scrolled down; it does not reload data.
     */
    override fun refresh() {
        binding.rv.scrollToTopIfBelow()
    }

    /**
     * The share item stays hidden until the first items are shown. For a grid with columnCount 3,
     * one UiItem gives spanCount 1 and two items give 3. With a LinearLayoutManager the cast
     * yields null and nothing changes.
     */
    open fun showItems(items: List<ListItem>) {
        if (toolbarType == ToolbarType.DEFAULT_WITH_SHARE_BUTTON) {
            shareMenuItem?.isVisible = true
        }
        (binding.rv.layoutManager as? GridLayoutManager?)?.spanCount =
            if (items.size == 1 && items.last() is UiItem) 1 else columnCount ?: 1
        if (items.isEmpty()) {
            // An empty list is replaced by a single message item with an empty string and
            // emptyTextRes, so the adapter needs no empty-state handling of its own.
            adapter.submitList(listOf(MessageItem("", emptyTextRes)))
        } else {
            adapter.submitList(items)
        }
    }

    open fun refreshData() {
        viewModel.onLoginClick()
    }

    fun setupToolbarNavigation() {
        binding.toolbar.title = resolveToolbarTitle()
        binding.toolbar.setNavigationOnClickListener {
            handleNavigationClick(it)
        }
    }

    /**
     * The shared reload, progress and error delegates are added after the subclass's own
     * delegates.
     */
    private fun configureAdapter() = createAdapter().apply {
        addDelegate(ReloadButtonDelegate(onReloadButtonClick = { retryLoad() }))
        addDelegate(ProgressAdapterDelegate())
        addDelegate(ErrorAdapterDelegate())
    }

    private fun retryLoad() {
        viewModel.onCloseClick()
    }

    private fun applyBackgroundColor() {
        backgroundColor?.let { binding.root.setBackgroundColor(getColorFromResource(it)) }
    }

    private fun setupDefaultToolbar() {
        setupToolbarNavigation()
    }

    private fun setupShareToolbar() {
        setupDefaultToolbar()
        binding.toolbar.inflateMenu(R.menu.menu_show)
        shareMenuItem = binding.toolbar.menu.findItem(R.id.action_share)
        binding.toolbar.setOnMenuItemClickListener(this::handleShareMenuItem)
    }

    private fun handleShareMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> onShareClick()
        }
        return true
    }

    private fun hideAppBar() {
        binding.appbar.isVisible = false
    }

    private fun setupRecyclerView() {
        if (isPreloadable) {
            // Preloading needs an adapter that can supply preload requests, plus both a size
            // provider and a limit, before the RecyclerViewPreloader is built.
            require(adapter is PreloadListDelegationAdapter) { "PreloadListDelegationAdapter required" }
            requireNotNull(preloadSizeProvider) { "`sizeProvider` cannot be null" }
            requireNotNull(maxPreload) { "`maxPreload` cannot be null" }
            preloader = RecyclerViewPreloader(
                this,
                adapter as PreloadListDelegationAdapter,
                preloadSizeProvider!!,
                maxPreload!!
            )
        }
        binding.rv.apply {
            // A columnCount of null, 0 or 1 gives a vertical list; 2 or more gives a grid with
            // that many spans.
            val layoutManager = columnCount?.takeIf { it >= 2 }?.let {
                GridLayoutManager(context, it)
            } ?: LinearLayoutManager(context)
            setLayoutManager(layoutManager)
            setAdapter(this@BaseListFragment.adapter)
            setOverScrollMode(getSpanCount())
            setHasFixedSize(hasRecyclerFixedSize)
            itemDecoration?.let { addItemDecoration(it) }
            // The threshold is read from viewModel.networkStatus every time the listener asks for
            // it, not fixed when the listener is set.
            if (isPaginationEnabled) {
                setLoadMoreListener(object : RecyclerView.LoadMoreListener {
                    override fun onLoadMore() {
                        viewModel.onRetryClick()
                    }

                    override val threshold: Int?
                        get() = viewModel.networkStatus.value
                })
            }
            // Scroll events are forwarded to the open onScrolled, so subclasses can react and the
            // preloader receives them.
            addOnScrollListener(object : OnScrollListener() {
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    this@BaseListFragment.onScrolled(recyclerView, dx, dy)
                }
            })
            if (shouldScrollToTop()) {
                if (isSmoothScrollToTop()) enableSmoothScrollToTop()
                else enableScrollToTop()
            }
        }
    }

    /**
     * The refresher is attached to the view's lifecycle, not the fragment's, so it follows view
     * creation and destruction.
     */
    private fun setupAutoRefresh() {
        if (isAutoUpdateEnabled) {
            val refresher: LifecycleAwareScreenRefresher2 = viewModel.screenRefresher
            refresher.attach(viewLifecycleOwner)
        }
    }

    private fun setupSearchToolbar() {
        setupDefaultToolbar()
        binding.toolbar.inflateMenu(R.menu.menu_search)
        binding.toolbar.setOnMenuItemClickListener(this::handleSearchMenuItem)
    }

    private fun handleSearchMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> onSearchClick()
        }
        return true
    }

    private fun setupSwipeRefresh() {
        // Enabled here, but handleListState turns it off during first-load states and back on for
        // content states.
        binding.swipeRefreshLayout.isEnabled = true
        binding.swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
    }

    private fun onSwipeRefresh() {
        refreshData()
    }

    private fun setupToolbar() {
        when (toolbarType) {
            ToolbarType.DEFAULT -> setupDefaultToolbar()
            ToolbarType.DEFAULT_WITH_SHARE_BUTTON -> setupShareToolbar()
            ToolbarType.SEARCH -> setupSearchToolbar()
            ToolbarType.NONE -> hideAppBar()
        }
    }

    /**
     * Both flows are observed with viewLifecycleOwner, so delivery stops when the view is
     * destroyed and restarts with a new view.
     */
    private fun observeData() {
        viewModel.uiState.asLiveData().observe(viewLifecycleOwner) { handleListState(it) }
        viewModel.events.asLiveData().observe(viewLifecycleOwner) { handleItems(it) }
    }

    /**
     * First-load states replace the whole list with a centred progress or reload item and disable
     * swipe refresh, so a second load cannot start.
     */
    private fun handleListState(listState: ListState) = when (listState) {
        is ListState.FirstLoadingState -> {
            binding.swipeRefreshLayout.isRefreshing = false
            binding.swipeRefreshLayout.isEnabled = false
            showItems(listOf(CenterProgressItem))
        }
        is ListState.FirstLoadingFailureState -> {
            binding.swipeRefreshLayout.isRefreshing = false
            binding.swipeRefreshLayout.isEnabled = false
            showItems(
                listOf(
                    CenterReloadButtonItem(
                        listState.error,
                        preferences.isTestModeEnabled,
                    )
                )
            )
        }
        is ListState.DefaultScreenState -> {
            // A state kind that does not match isPaginationEnabled throws instead of rendering.
            if (isPaginationEnabled) {
                throw IllegalArgumentException("Pagination enabled but DefaultListData collected")
            }
            binding.swipeRefreshLayout.isEnabled = true
            // The spinner shows only for the swipe loading state; any other loading state clears
            // it.
            binding.swipeRefreshLayout.isRefreshing =
                listState.loadingState == ListState.DefaultScreenState.DefaultLoadingState.SwipeToRefreshLoadingState
            showItems(listState.listData.items)
        }
        is ListState.PaginatedScreenState -> {
            if (!isPaginationEnabled) {
                throw IllegalArgumentException("Pagination disabled but PaginatedListData collected")
            }
            binding.swipeRefreshLayout.isEnabled = true
            binding.swipeRefreshLayout.isRefreshing =
                listState.loadingState is ListState.PaginatedScreenState.PaginatedLoadingState.SwipeToRefreshLoadingState
            showItems(listState.listData.items)
        }
    }

    /**
     * Every event is handed to the view model first. Only ErrorEvent has a visible effect here, a
     * long toast of its title; other events are ignored.
     */
    private fun handleItems(items: List<ListEvent>) {
        viewModel.handleEvents(items)
        for (event in items) {
            when (event) {
                is ListEvent.ErrorEvent -> {
                    showLongToast(event.error.titleRes)
                }
            }
        }
    }

    /**
     * The clicked view is not used; navigation always leaves through the global router.
     */
    private fun handleNavigationClick(view: View) {
        router.exit()
    }

    /**
     * Nothing is applied unless at least one flag is set. The coordinator's bottom padding follows
     * shouldApplyBottomInsets, and the app bar's top padding follows shouldApplyTopInsets.
     */
    private fun setupInsets() {
        if (shouldApplyTopInsets() || shouldApplyBottomInsets()) {
            // Insetter flags are passed by position
            binding.coordinator.applyInsetter {
                type(false, true, true, false, false, true) {
                    padding(false, false, false, false, shouldApplyBottomInsets())
                }
            }
            with(binding.appbar) {
                applyInsetter {
                    type(false, false, true, false, false, true) {
                        padding(false, shouldApplyTopInsets())
                    }
                }
            }
        }
    }

    /**
     * The preloader exists only when isPreloadable is true, so for other lists this does nothing
     * unless a subclass overrides it.
     */
    open fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        if (isPreloadable) {
            preloader?.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * An override of getToolbarTitle comes first, then the string resource, then toolbarTitle. If
     * all three are null, the final !! throws NullPointerException for any toolbar type other than
     * NONE.
     */
    private fun resolveToolbarTitle(): String {
        return getToolbarTitle() ?: toolbarTitleRes?.let(this::getString) ?: toolbarTitle!!
    }

    /**
     * setupToolbar maps each value: NONE hides the app bar, and the others set the title and
     * navigation, with SEARCH and DEFAULT_WITH_SHARE_BUTTON also inflating a menu.
     */
    enum class ToolbarType {
        DEFAULT,
        DEFAULT_WITH_SHARE_BUTTON,
        SEARCH,
        NONE
    }
}

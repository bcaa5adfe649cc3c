/*
 * Shows one page of a favorites pager as a list driven by a view model. Once the view exists it
 * creates the view model, wires the adapter with error, progress and reload delegates plus Glide
 * preloading, and then observes the view model's flows and events. The favorites list, a true
 * loading state and a non-null error each replace the whole adapter list, so the latest of them
 * decides what is shown. Subclasses supply the page index, the undo text, the adapter and the view
 * model.
 */
package ru.drarerio.app.ui.navigation.favorites.base

import decorations.SpacingItemDecoration
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.ui.fragment.RecyclerViewUtils
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import com.bumptech.glide.util.ViewPreloadSizeProvider
import navigation.PageShownListener
import app.ui.base.Refreshable
import app.ui.favorites.FavoriteBaseViewModel
import app.ui.fragment.observeLiveData
import app.ui.fragment.showLongToast
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.MessageItem
import app.ui.model.ListItem
import app.diff.PreloadListDelegationAdapter
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.utils.getSpanCount
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentFavoritesPageBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event

abstract class FavoriteBasePagerFragment<T : ListItem> :
    BaseFragment(
        R.layout.fragment_favorites_page,
    ),
    PageShownListener, Refreshable {
    abstract val pageIndex: Int

    @get:StringRes
    abstract val undoMessageRes: Int

    /**
     * Set in onViewCreated; reading it earlier throws, because it is lateinit.
     */
    lateinit var vm: FavoriteBaseViewModel<T>

    abstract fun createViewModel(): FavoriteBaseViewModel<T>

    private val binding: FragmentFavoritesPageBinding by viewBinding(FragmentFavoritesPageBinding::bind)

    abstract val adapter: PreloadListDelegationAdapter

    private lateinit var preloader: RecyclerViewPreloader<String>
    /**
     * Handed to the preloader built in setupRecyclerView, which takes its preload sizes from here.
     */
    val preloadRequests = ViewPreloadSizeProvider<String>()
    /**
     * How many items ahead the preloader requests while scrolling.
     */
    private val preloadCount = 20

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel, which reads vm directly, and before any delegate or
        // swipe lambda can fire.
        vm = createViewModel()
        setupRecyclerView()
        setupRefresh()
        observeViewModel()
    }

    override fun onPageShown() {
        RecyclerViewUtils.setBottomPadding(
            binding.rv,
            15,
        )
    }

    override fun refresh() {
        binding.rv.scrollToPosition(0)
    }

    /**
     * A null error leaves the current list alone. A non-null one swaps the whole list for a single
     * reload item, which also carries the test-mode flag from preferences.
     */
    private fun submitError(error: GenericError?) =
        if (error != null) {
            adapter.submitList(
                listOf(
                    CenterReloadButtonItem(
                        error,
                        preferences.isTestModeEnabled,
                    ),
                ),
            )
        } else {
            // ignore
        }

    private fun setupRecyclerView() {
        adapter.addDelegate(ErrorAdapterDelegate())
        adapter.addDelegate(
            ProgressAdapterDelegate(),
        )
        // The reload button calls the same onUpdate as swipe refresh but with isManual false.
        adapter.addDelegate(
            ReloadButtonDelegate(
                onReloadButtonClick = { vm.onUpdate(isManual = false, isBackground = false) },
            ),
        )

        // Registered below as a scroll listener, so preloading happens only as the list scrolls.
        preloader = RecyclerViewPreloader(this, adapter, preloadRequests, preloadCount)
        with(binding.rv) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FavoriteBasePagerFragment.adapter
            overScrollMode = getSpanCount()
            val space = resources.getDimensionPixelSize(R.dimen.card_margin)
            addItemDecoration(SpacingItemDecoration(space, true))
            addOnScrollListener(preloader)
        }
    }

    private fun setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            // A swipe is a manual update, while the reload button's is not.
            vm.onUpdate(isManual = true, isBackground = false)
        }
    }

    private fun observeViewModel() {
        with(vm) {
            favorites.asLiveData().observe(viewLifecycleOwner) { items ->
                submitItems(items)
            }
            // processingState only toggles the swipe spinner, while loadingState below controls
            // the centered progress item in the list.
            observeLiveData(processingState.asLiveData(), ::setSwipeToRefreshState)
            observeLiveData(loadingState.asLiveData(), ::setCenterProgressBarState)
            observeLiveData(addedEvents, ::showUndoSnackbar)
            observeLiveData(errorEvents, ::showErrorEvent)
            errorState.asLiveData().observe(viewLifecycleOwner) { errorState ->
                submitError(errorState)
            }
            screenRefresher.attach(viewLifecycleOwner)
        }
    }

    /**
     * True replaces the list with a lone progress item. False does nothing, so that item stays
     * until a favorites or error emission replaces it.
     */
    private fun setCenterProgressBarState(state: Boolean) =
        if (state) {
            adapter.submitList(listOf(CenterProgressItem))
        } else {
            // ignore
        }

    private fun submitItems(items: List<ListItem>?) {
        // A null emission returns without touching the list. An empty one shows a MessageItem with
        // empty text and the page index instead of a blank list.
        val list = items ?: return
        if (list.isNotEmpty()) {
            adapter.submitList(items)
        } else {
            adapter.submitList(listOf(MessageItem("", pageIndex)))
        }
    }

    private fun setSwipeToRefreshState(state: Boolean) {
        binding.swipeRefresh.isRefreshing = state
    }

    private fun showErrorEvent(errorMessageEvent: Event<GenericError?>) {
        // A null from consume skips the toast, so an event is shown at most once per consume.
        errorMessageEvent.consume()?.let {
            showLongToast(it.titleRes)
        }
    }

    /**
     * Undo hands the same consumed item back to onAddToFavoritesClick.
     */
    private fun showUndoSnackbar(event: Event<out T>) {
        event.consume()?.let { item ->
            Snackbar.make(binding.coordinator, undoMessageRes, Snackbar.LENGTH_LONG)
                .apply {
                    setAction(R.string.undo) {
                        vm.onAddToFavoritesClick(item)
                    }
                }.show()
        }
    }
}

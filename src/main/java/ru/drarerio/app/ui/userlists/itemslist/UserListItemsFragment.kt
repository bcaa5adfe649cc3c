/*
 * Shows the items of one user list (episodes, shows or movies) in a swipe-to-refresh RecyclerView
 * and passes every tap, long press and drag to UserListItemsViewModel. The view model is built
 * from the login, content type and list id that Factory.factory writes into the arguments. Its
 * state flow is drawn by renderState, and its effect flow is turned into dialogs, toasts and
 * navigation by handleEvent. Long presses end in the actions bottom sheet, whose result returns
 * through the listener registered in onCreate under listKey and goes back to the view model.
 * Drag-to-reorder starts only after the view model grants Pro access, and moves are reported step
 * by step and again when saved.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.diff.PreloadListAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.ui.adapters.EpisodeDragDelegate
import app.ui.adapters.MovieSearchDelegate
import app.ui.adapters.ShowSmallDelegate
import dialogs.ListDialogHelper
import app.ui.fragment.applyImePadding
import app.ui.fragment.observeLiveData
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import ui.headers.SimpleHeaderDelegate
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import consumer.ItemSink
import app.ui.model.EpisodeSmallItem
import app.ui.model.ListItem
import app.ui.model.ShowSmallItem
import app.domain.MovieSummaryItem
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.model.ProFeature
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentUserListItemsBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.custom.cells.CoverCell
import ru.drarerio.app.ui.userlists.UserListActionsBottomSheet
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.userlist.UserListFragment
import ru.drarerio.app.ui.userlists.userlist.UserListPagerAdapter
import app.ui.listeners.ShowClickListener
import app.utils.getSpanCount

/**
 * Create instances through Factory.factory: the lazy argument readers below cast without defaults,
 * so a missing list id or content type throws on first access.
 */
class UserListItemsFragment(
) : BaseFragment(R.layout.fragment_user_list_items) {

    private val userLogin by lazy(LazyThreadSafetyMode.NONE) {
        // These keys must match the ones written in Factory.factory.
        requireArguments().get("arg_user_login") as String?
    }
    /**
     * The cast to non-null Int throws if the key is absent, rather than giving a default.
     */
    private val listId by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("arg_list_id") as Int
    }
    /**
     * Read as a String and parsed with valueOf, which throws IllegalArgumentException when the
     * text is not the name of an enum constant.
     */
    private val contentType by lazy(LazyThreadSafetyMode.NONE) {
        (requireArguments().get("ARG_CONTENT_TYPE") as String).let { UserListContentType.valueOf(it) }
    }

    private val binding by viewBinding(FragmentUserListItemsBinding::bind)

    /**
     * Built lazily on first access, and its parameters read the arguments, so the view model must
     * not be touched before the arguments are set.
     */
    private val viewModel: UserListItemsViewModel by viewModel {
        parametersOf(userLogin, contentType, listId)
    }

    private val imageLoader: ImageLoader by inject {
        parametersOf(this)
    }

    /**
     * One size provider is shared by all three item delegates, so each delegate casts it back to
     * ViewPreloadSizeProvider.
     */
    private val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider()

    override fun shouldUseParentForeground() = true

    override fun isNavigationBarColorEnabled() = true

    override fun isStatusBarColorEnabled() = false

    override fun isStatusBarStyleEnabled() = false

    /**
     * Null until onViewCreated builds it, so the safe calls in renderState and in the drag
     * callbacks do nothing before then.
     */
    private var adapter: PreloadListAdapter? = null

    // Request key under which the actions bottom sheet delivers its result
    private val listKey by lazy {
        // Computed once on first access. The same login, list id, isContentActions and isMyProfile
        // values are passed to the bottom sheet in handleEvent, so both sides derive the same key.
        UserListActionsBottomSheet.buildResultKey(
            login = userLogin,
            isMyProfile = isMyProfile,
            listId = listId,
            isContentActions = true,
        )
    }

    // No login, or the signed-in user's own one, means the list belongs to the current user.
    private val isMyProfile: Boolean
        get() = userLogin.isNullOrBlank() || preferences.isLoginValid(userLogin)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is attached to parentFragmentManager, the manager the bottom sheet is shown
        // on, with this fragment as lifecycle owner. A result sent while the fragment is stopped
        // is held until it starts again.
        parentFragmentManager.setFragmentResultListener(listKey, this) { key, bundle ->
            val result = UserListActionsBottomSheet.fromBundle(bundle)
            val itemId = result?.itemId
            val action = result?.action
            // A result is acted on only when it parsed and has an action, an item id, a content
            // type and a list id other than 0; any other result is dropped without feedback.
            if (result != null && action != null && result.listId != 0 && result.contentType != null && itemId != null) {
                when (action) {
                    UserListActionsBottomSheet.ResultData.Action.EDIT -> Unit
                    UserListActionsBottomSheet.ResultData.Action.REMOVE -> viewModel.onRemoveItemClicked(itemId)
                    UserListActionsBottomSheet.ResultData.Action.BUY_PRO -> viewModel.onBuyProClicked()
                }
            }
        }
    }

    private fun handleEvent(events: List<ItemsListEffect>) {
        // The whole batch is marked as consumed first, then each effect is handled in list order.
        viewModel.consumeEvents(events)
        for (event in events) {
            when (event) {
                ItemsListEffect.DisplayBuyProDialog -> {
                    showBuyProDialogWithTag(ProFeature.CREATE_CUSTOM_LISTS, UserListItemsFragment::class.java.simpleName)
                }

                is ItemsListEffect.OpenRemoveItemDialog -> {
                    // Confirming calls removeItem with the id the dialog returns; cancelling
                    // leaves the list unchanged.
                    ListDialogHelper.showRemoveItemDialog(
                        host = this,
                        id = event.itemId,
                        title = event.itemTitle,
                        listType = contentType,
                        callback = object : ListDialogHelper.Callback {
                            override fun onItemSelected(id: Int) {
                                viewModel.removeItem(id)
                            }

                            override fun onCancel() {

                            }
                        }
                    )
                }

                is ItemsListEffect.OpenShow -> {
                    // ShareHelper picks the show screen and hands it back through the trailing
                    // lambda, which pushes it onto the router. "custom_list" is the source label
                    // also used for episodes and movies.
                    ShareHelper.dispatchOpenShow(
                        analytics,
                        preferences.isAdaptiveColorsEnabled,
                        event.showId,
                        imageLoader,
                        null,
                        "custom_list"
                    ) { screen ->
                        router.navigateTo(screen)
                    }
                }

                is ItemsListEffect.OpenEpisode -> {
                    router.navigateTo(Screens.episodesHostScreen(analytics, "custom_list", event.episodeId))
                }

                is ItemsListEffect.Error -> {
                    showLongToast(event.error.titleRes)
                }

                is ItemsListEffect.OpenItemActionsDialog -> {
                    // The sheet gets isPro from the effect, so it can offer actions that depend on
                    // Pro status. Its result comes back to the listener set up in onCreate.
                    UserListActionsBottomSheet
                        .newInstance(
                            login = userLogin,
                            listId = listId,
                            itemId = event.itemId,
                            contentType = contentType,
                            isContentActions = true,
                            isPro = event.isPro,
                            isMyProfile = isMyProfile
                        )
                        .show(parentFragmentManager, UserListItemsFragment::class.java.simpleName)
                }

                is ItemsListEffect.OpenMovie -> {
                    router.navigateTo(Screens.movieScreen(analytics, "custom_list", event.movieId, null))
                }
            }
        }
    }

    /**
     * Failure and Loading both clear the list and disable pull-to-refresh. Only ItemsData enables
     * it and mirrors isSwipeToRefreshLoading; for example, ItemsData with that flag true keeps the
     * spinner showing while its items are submitted.
     */
    private fun renderState(state: ItemsListState) {
        when (state) {
            is ItemsListState.Failure -> {
                binding.swipeRefresh.isRefreshing = false
                binding.swipeRefresh.isEnabled = false
                adapter?.submitList(listOf())
            }
            is ItemsListState.ItemsData -> {
                binding.swipeRefresh.isEnabled = true
                binding.swipeRefresh.isRefreshing = state.isSwipeToRefreshLoading
                adapter?.submitList(state.items)
            }
            ItemsListState.Loading -> {
                binding.swipeRefresh.isRefreshing = false
                binding.swipeRefresh.isEnabled = false
                adapter?.submitList(listOf())
            }
        }
        // Runs after every render, whatever the state, so the parent pager rebinds its pages.
        refreshPagerAdapter()
    }

    /**
     * Does nothing unless this fragment sits inside UserListFragment, that fragment's view has a
     * view_pager, and the pager's adapter is a UserListPagerAdapter.
     */
    private fun refreshPagerAdapter() {
        val parent = parentFragment as? UserListFragment
        parent?.view?.findViewById<ViewPager>(R.id.view_pager)?.adapter?.apply {
            (this as? UserListPagerAdapter)?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For episodes, push is the tap path and remove is the long-press path; both pass the
        // episode id to the view model.
        val episodeAdapterDelegate = EpisodeDragDelegate(
            viewSizeProvider = preloadSizeProvider as ViewPreloadSizeProvider<String>,
            imageLoader = imageLoader,
            listener = object : ItemSink<EpisodeSmallItem> {
                override fun push(item: EpisodeSmallItem) {
                    viewModel.onItemClicked(item.episode.id)
                }

                override fun remove(item: EpisodeSmallItem) {
                    viewModel.onItemLongClicked(item.episode.id)
                }
            },
            dragListener = {
                if (viewModel.ensureProAccess()) {
                    // Dragging starts only when ensureProAccess returns true.
                    adapter?.startDrag(it)
                }
            }
        )
        // Shows use the same click and long-click routing as episodes, keyed by the show id.
        val showEpisodeAdapterDelegate = ShowSmallDelegate(
            viewPreloadSizeProvider = preloadSizeProvider as ViewPreloadSizeProvider<String>,
            imageLoader = imageLoader,
            listener = object : ShowClickListener {
                override fun onShowClick(showId: Int, showImageHash: String?) {
                    viewModel.onItemClicked(showId)
                }

                override fun onShowLongClick(showId: Int) {
                    viewModel.onItemLongClicked(showId)
                }
            },
            dragListener = {
                if (viewModel.ensureProAccess()) {
                    adapter?.startDrag(it)
                }
            }
        )
        // Movie ids come from model.movie.movie.id, and the watch status is turned off for this
        // list.
        val moviesAdapterDelegate = MovieSearchDelegate(
            viewSizeProvider = preloadSizeProvider as ViewPreloadSizeProvider<String>,
            isProfileMovie = false,
            showWatchStatus = false,
            imageLoader = imageLoader,
            onClick = { model: MovieSummaryItem ->
                viewModel.onItemClicked(model.movie.movie.id)
            },
            onLongClick = { model: MovieSummaryItem ->
                viewModel.onItemLongClicked(model.movie.movie.id)
            },
            dragListener = {
                if (viewModel.ensureProAccess()) {
                    adapter?.startDrag(it)
                }
            }
        )
        // SimpleHeaderDelegate has no click handling. onMove reports each drag step with both
        // positions and models, and onSave passes on whatever value the adapter gives when the
        // drag finishes.
        adapter = object : PreloadListAdapter(
            imageLoader = imageLoader,
            loadOriginalSize = false,
            delegates = arrayOf(SimpleHeaderDelegate(), episodeAdapterDelegate, showEpisodeAdapterDelegate, moviesAdapterDelegate),
            onMove = { fromPosition: Int, toPosition: Int, fromModel: ListItem, toModel: ListItem ->
                viewModel.onItemMove(fromPosition, toPosition, fromModel, toModel)
            },
            onSave = {
                viewModel.onItemMoveDone(it)
            }
        ) {
            // Only episodes and shows give a preload URL. Headers and movies return an empty one, so
            // nothing is preloaded for them.
            override fun getImageUrl(position: Int): String {
                // getOrNull turns a position outside the current list into null, which ends up as
                // the empty URL.
                val item = currentList.getOrNull(position)
                return when(item) {
                    is EpisodeSmallItem -> ImageUrlBuilder.buildUrl(
                        imageCategory = ImageCategory.EPISODES,
                        size = CoverCell.Size.M.imageSize,
                        imageHash = item.episode.imageHash
                    )
                    is ShowSmallItem -> ImageUrlBuilder.buildUrl(
                        imageCategory = ImageCategory.SHOWS,
                        size = CoverCell.Size.M.imageSize,
                        imageHash = item.show.imageHash
                    )
                    else -> null
                }.orEmpty()
            }
        }
        // Pull-to-refresh only calls refresh. The spinner then follows isSwipeToRefreshLoading
        // from the next ItemsData state.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because, inside with, a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@UserListItemsFragment.adapter
            overScrollMode = getSpanCount()
        }
        binding.recyclerView.applyImePadding()
        // Observation starts only after the adapter exists, so the first state rendered fills the
        // list instead of being lost to a null adapter.
        observeLiveData(viewModel.state.asLiveData(), ::renderState)
        observeLiveData(viewModel.events.asLiveData(), ::handleEvent)
    }

    companion object Factory {
        /**
         * Writes the three keys the lazy readers expect. A null login is allowed, and the fragment
         * treats it as the current user's own list.
         */
        fun factory(
            login: String?,
            listId: Int,
            contentType: UserListContentType
        ) = UserListItemsFragment().apply {
            arguments = Bundle().apply {
                putString("arg_user_login", login)
                putInt("arg_list_id", listId)
                putEnumString("ARG_CONTENT_TYPE", contentType)
            }
        }
    }
}

/*
 * Shows the list of blocked users and passes user gestures to BlockedUsersViewModel. It redraws
 * itself from the view model's state flow and shows toasts for its one-shot events. Each state
 * branch sets the progress bar, reload button, error container and swipe-refresh flags itself, so
 * no visibility is carried over from the previous state. Tapping a user row opens that user's
 * profile through the router, and avatars are preloaded while the list scrolls.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.UserItemDelegate
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showLongToast
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.content.ImageLoader
import app.ui.model.UserItem
import app.model.UserGender
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentBlockedUsersBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.diff.PreloadListDelegationAdapter

/**
 * Фрагмент "заблокированные пользователи"
 */
internal class BlockedUsersFragment :
    BaseFragment(R.layout.fragment_blocked_users) {
    private val binding by viewBinding(FragmentBlockedUsersBinding::bind)

    /**
     * Koin supplies this with the fragment as its parameter, and both the adapter and the row
     * delegate use it.
     */
    private val repository by inject<ImageLoader> { parametersOf(this) }
    private val viewModel by viewModel<BlockedUsersViewModel>()

    /**
     * This is assigned in setupRecyclerView, so reading it before onViewCreated has run would
     * throw.
     */
    private lateinit var preloader: RecyclerViewPreloader<String>
    /**
     * The row delegate and the preloader share this object, so the preloader takes its preload
     * sizes from the rows the delegate binds.
     */
    private val loadedLogins = ViewPreloadSizeProvider<String>()
    /**
     * This is how many positions ahead of the visible ones the preloader covers while scrolling.
     */
    private val preloadCount = 25

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        setupToolbar()
        setupSwipeRefresh()
        setupRecyclerView()
        setupReloadButton()
        // Observation runs last because the state handler casts rv.adapter, and that adapter only
        // exists after setupRecyclerView.
        observeViewModel()
    }

    override fun isStatusBarColorEnabled(): Boolean = true

    private fun setupInsets() {
        // The app bar is padded at the top by the status bar and cutout, so the toolbar is not
        // drawn beneath them.
        binding.appbar.applyInsetter {
            type(statusBars = true, displayCutout = true) {
                padding(top = true)
            }
        }

        // Only horizontal padding is applied here, which keeps content clear of side cutouts and
        // navigation bars, for example in landscape.
        binding.coordinator.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding(horizontal = true)
            }
        }

        // Bottom padding on the list lets its last row scroll above the navigation bar.
        binding.rv.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            router.exit()
        }
        binding.toolbar.title = getString(R.string.network_blocked_users)
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            // A swipe only notifies the view model, which then decides through
            // Data.isSwipeToRefreshLoading whether the spinner keeps showing.
            viewModel.onSwipeRefresh()
        }
    }

    private fun navigateToUser(
        login: String,
        avatar: String?,
        gender: String?,
        isPro: Boolean,
    ) {
        // The gender string is mapped with UserGender.fromApiAlias, and the avatar may be null;
        // "blocked_users" is passed alongside analytics.
        router.navigateTo(
            Screens.userProfileScreen(
                analytics,
                "blocked_users",
                login,
                avatar,
                UserGender.fromApiAlias(gender),
                isPro,
            ),
        )
    }

    private fun setupRecyclerView() {
        // The adapter has a single delegate, so every row is rendered by UserItemDelegate.
        val adapter = BlockedUsersAdapter(
            repository,
            arrayOf<ItemDelegate>(
                UserItemDelegate(loadedLogins, repository) { login, avatar, gender, isPro ->
                    navigateToUser(
                        login = login,
                        avatar = avatar,
                        gender = gender,
                        isPro = isPro,
                    )
                },
            ),
        )

        binding.rv.adapter = adapter

        preloader = RecyclerViewPreloader(this, adapter, loadedLogins, preloadCount)

        // Preloading is driven only by scroll events, so nothing is preloaded until the list
        // moves.
        binding.rv.addOnScrollListener(preloader)
    }

    private fun setupReloadButton() {
        binding.btnReload.setOnClickListener {
            viewModel.onReloadClick()
        }
    }

    private fun observeViewModel() {
        // This is tied to the view lifecycle rather than the fragment's, so it follows view
        // recreation.
        viewModel.lifecycleScreenRefresher.attach(viewLifecycleOwner)

        observeLiveData(viewModel.state.asLiveData()) { state ->
            when (state) {
                is BlockedUsersState.FirstLoadFailure -> {
                    // When the first load fails, the error text and reload button are shown, swipe
                    // refresh is turned off and the list is cleared.
                    binding.btnReload.isVisible = true
                    binding.tvReloadError.isVisible = true
                    binding.tvReloadError.setText(state.error.titleRes)
                    binding.pbCenter.isVisible = false
                    binding.containerError.isVisible = true
                    binding.swipeRefresh.isRefreshing = false
                    binding.swipeRefresh.isEnabled = false
                    (binding.rv.adapter as ListDelegationAdapter).submitList(emptyList())
                }

                BlockedUsersState.FirstLoading -> {
                    binding.pbCenter.isVisible = true
                    binding.btnReload.isVisible = false
                    binding.tvReloadError.isVisible = false
                    binding.containerError.isVisible = false
                    binding.swipeRefresh.isRefreshing = false
                    // Swipe is disabled during the first load, so a pull cannot start while the
                    // center progress bar is showing.
                    binding.swipeRefresh.isEnabled = false
                    (binding.rv.adapter as ListDelegationAdapter).submitList(emptyList())
                }

                is BlockedUsersState.Data -> {
                    binding.pbCenter.isVisible = false
                    binding.btnReload.isVisible = false
                    // The spinner mirrors isSwipeToRefreshLoading, and swipe is enabled once data
                    // exists.
                    binding.swipeRefresh.isRefreshing = state.isSwipeToRefreshLoading
                    binding.swipeRefresh.isEnabled = true
                    (binding.rv.adapter as ListDelegationAdapter).submitList(state.data)
                    // An empty result reuses the error container to show the empty-list text while
                    // the reload button stays hidden; for example, zero items gives the text with
                    // no button.
                    if (state.data.isEmpty()) {
                        binding.tvReloadError.isVisible = true
                        binding.tvReloadError.setText(R.string.blocked_users_empty)
                        binding.containerError.isVisible = true
                    } else {
                        // tvReloadError is not reset here, but it is hidden together with its
                        // container.
                        binding.containerError.isVisible = false
                    }
                }
            }
        }

        // The whole batch of events is handed to consumeEvents before any toast is shown.
        observeLiveData(viewModel.events.asLiveData()) { events ->
            viewModel.consumeEvents(events)

            events.forEach { event ->
                when (event) {
                    is BlockedUsersEvent.EventRefreshFailure -> {
                        // A failed refresh shows only a toast, and the list already displayed
                        // stays as it is.
                        showLongToast(event.error.titleRes)
                    }
                }
            }
        }
    }

    private class BlockedUsersAdapter(imageLoader: ImageLoader, items: Array<ItemDelegate>) :
        PreloadListDelegationAdapter(
            imageLoader,
            false,
            *items,
        ) {
        // Для предзагрузки берётся аватар пользователя
        override fun getPreloadItem(position: Int): String? {
            // This returns the avatar string, or null when the row is not a UserItem or the user
            // has no avatar.
            val item = getItem(position)
            val userItem = item as? UserItem
            val user = userItem?.user
            val avatar = user?.avatar
            return avatar
        }
    }
}

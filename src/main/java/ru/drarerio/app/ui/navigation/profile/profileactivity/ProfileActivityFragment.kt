/*
 * Shows a user's activity profile tab as a RecyclerView filled by a DelegateAdapter built from
 * feed, tabs, empty, activity-list, achievement-list and spacer delegates. The login passed
 * through newInstance is copied into userLogin in onCreate, and the lazily built view model and
 * tabs delegate read it afterwards. The view model's news, loading, refreshing and error streams
 * drive the list, progress indicators and error views, while onResume and pull-to-refresh ask it
 * to update. Every click handler reaches navigation through the router taken from the parent
 * fragment, tagging the source as "profile_tab_activity".
 */
package ru.drarerio.app.ui.navigation.profile.profileactivity

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import f.b.a.a.l
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.core.AnalyticsTracker
import ru.drarerio.app.data.model.SearchRequest
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.profile.ApiProfileAchievement
import ru.drarerio.app.databinding.FragmentProfileActivityBinding
import ru.drarerio.app.navigation.NavigationHelper
import ru.drarerio.app.navigation.Screens
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.common.ScrollToTopScreen
import ru.drarerio.app.ui.common.adapter.DelegateAdapter
import ru.drarerio.app.ui.common.adapter.ScrollStateHolder
import ru.drarerio.app.ui.common.adapter.delegates.ActivityFeedItem
import ru.drarerio.app.ui.common.adapter.delegates.SpacerItem
import ru.drarerio.app.ui.common.adapter.delegates.lists.ActivityListItem
import ru.drarerio.app.ui.common.adapter.delegates.lists.AchievementListItem
import ru.drarerio.app.ui.common.adapter.delegates.profile.EmptyItem
import ru.drarerio.app.ui.common.adapter.delegates.profile.ProfileTabsItem
import ru.drarerio.app.ui.navigation.navnew.friendsfeed.FriendsFeedFragment
import ru.drarerio.app.ui.showhost.episode.comments.CommentType
import ru.drarerio.app.utils.extensions.ActivityNavigator
import ru.drarerio.app.utils.extensions.ErrorMessages
import ru.drarerio.app.utils.extensions.RecyclerViewUtils
import ru.drarerio.app.utils.events.EventStore
import ru.drarerio.app.utils.preferences.AppPreferences

class ProfileActivityFragment: Fragment(R.layout.fragment_profile_activity), ScrollToTopScreen {

    private val binding by viewBinding(FragmentProfileActivityBinding::class.java, CreateMethod.BIND)
    private val settingsService: AnalyticsTracker by inject()
    private val resourceProvider: AppPreferences by inject()
    /**
     * Koin resolves the store with this fragment as its parameter, and the one lazily created
     * instance is shared by the feed listener, both list delegates and achievement navigation.
     */
    private val sharedStore: EventStore by inject {
        parametersOf(this)
    }
    /**
     * Null until onCreate copies the argument, and stays null when the fragment was created with a
     * null login.
     */
    private var userLogin: String? = null
    /**
     * Lazy, so parametersOf reads userLogin on first access; that access happens in onViewCreated
     * or onResume, after onCreate has set it.
     */
    private val profileViewModel: ProfileViewModel by viewModel {
        parametersOf(userLogin)
    }

    private lateinit var profileActivityAdapter: DelegateAdapter

    /**
     * Shared by ActivityListItem and AchievementListItem; its contents come from
     * savedInstanceState and are written back in onSaveInstanceState.
     */
    private lateinit var scrollStateHolder: ScrollStateHolder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before the adapter because both list delegates receive this instance.
        scrollStateHolder = ScrollStateHolder(savedInstanceState)

        binding.swipeToRefresh.setOnRefreshListener {
            // Passes true, whereas onResume passes false; the spinner is turned off only by the
            // refreshing stream below.
            profileViewModel.update(true)
        }

        profileActivityAdapter = DelegateAdapter(
            ActivityFeedItem(
                isVisible = settingsService.isFeedVisible(),
                listener = object : FriendsFeedFragment.FriendsFeedListener {

                    override fun onTabClick(index: Int) {
                        router.e(
                            Screens.profileTab(
                                "profile_tab_activity",
                                index
                            )
                        )
                    }

                    override fun onItemClick(index: Int, title: String?) {
                        // NavigationHelper calls the trailing lambda with a value, which is
                        // forwarded unchanged to router.e.
                        NavigationHelper.openItem(
                            settingsService.screenName(),
                            index,
                            sharedStore,
                            title,
                            "profile_tab_activity"
                        ) {
                            router.e(it)
                        }
                    }

                    override fun onUserClick(
                        login: String,
                        avatar: String,
                        name: String?,
                        inFriends: Boolean
                    ) {
                        router.e(
                            Screens.profile(
                                "profile_tab_activity",
                                login,
                                avatar,
                                name,
                                inFriends
                            )
                        )
                    }

                    override fun onCommentsClick(
                        type: CommentType,
                        itemId: Int,
                        count: Int,
                        full: Boolean,
                        highlight: Boolean
                    ) {
                        ActivityNavigator.openComments(
                            router,
                            "profile_tab_activity",
                            type,
                            itemId,
                            count,
                            full,
                            highlight
                        )
                    }

                    override fun onAchievementClick(achievement: ApiProfileAchievement) {
                        ActivityNavigator.openAchievement(
                            this@ProfileActivityFragment,
                            achievement,
                            router,
                            settingsService.screenName(),
                            sharedStore,
                            resourceProvider,
                            "profile_tab_activity"
                        )
                    }

                },
                false
            ),
            ProfileTabsItem(
                {
                    // Only the friends, profile feed and achievements tabs navigate; any other tab
                    // is ignored.
                    when (it) {
                        SearchRequest.ProfileTab.FRIENDS -> navigateToFriends()
                        SearchRequest.ProfileTab.PROFILE_FEED -> navigateToProfileFeed()
                        SearchRequest.ProfileTab.PROFILE_ACHIEVEMENTS -> navigateToAchievements()
                        else -> {}
                    }
                },
                settingsService.currentLogin(),
                SearchRequest.ProfileTabCategory.UNKNOWN.value(),
                userLogin
            ),
            EmptyItem(),
            ActivityListItem(
                sharedStore = sharedStore,
                scrollStateHolder = scrollStateHolder,
                listener = { login, image, name, inFriends ->
                    router.e(
                        Screens.profile(
                            "profile_tab_activity",
                            login,
                            image,
                            name,
                            inFriends
                        )
                    )
                }),
            AchievementListItem(
                scrollStateHolder = scrollStateHolder,
                sharedStore = sharedStore,
                listener = {
                    ActivityNavigator.openAchievement(
                        this,
                        it,
                        router,
                        settingsService.screenName(),
                        sharedStore,
                        resourceProvider,
                        "profile_tab_activity"
                    )
                }),
            SpacerItem(null)
        )
        binding.rv.run {
            adapter = profileActivityAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // Example: an empty list shows tvEmptyList and hides rv, and a non-empty list does the
        // reverse; in both cases the error container is hidden, so new data clears an earlier
        // error.
        profileViewModel.news.observe(viewLifecycleOwner) { news ->
            profileActivityAdapter.setItems(news, true)
            binding.containerError.isVisible = false
            binding.tvEmptyList.isVisible = news.isEmpty()
            binding.rv.isVisible = news.isNotEmpty()
        }
        profileViewModel.topLoading.observe(viewLifecycleOwner) {
            binding.pbTop.isVisible = it.content()
        }
        profileViewModel.refreshing.observe(viewLifecycleOwner) {
            binding.swipeToRefresh.isRefreshing = it.content()
        }
        profileViewModel.errors.observe(viewLifecycleOwner) {
            // showError hides the empty label but leaves rv as the last news emission set it.
            showError(it.content())
        }
        profileViewModel.errorMessage.observe(viewLifecycleOwner) {
            ErrorMessages.show(this, it.content().titleRes)
        }
    }

    override fun scrollToTop() {
        // Scrolls only when ErrorMessages.isReady returns true for this fragment; otherwise the
        // call does nothing.
        if (ErrorMessages.isReady(this)) {
            RecyclerViewUtils.scrollToTop(binding.rv, 30)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so userLogin is set before the view model, the tabs delegate
        // and the navigate methods read it.
        arguments?.let {
            userLogin = it.getString("arg_user_login")
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests an update on every resume, including the first, with false rather than the true
        // sent by pull-to-refresh.
        profileViewModel.update(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the holder's state into the bundle that the next onViewCreated hands back to the
        // ScrollStateHolder constructor.
        scrollStateHolder.saveState(outState)
    }

    companion object {
        /**
         * Stores the login, possibly null, under "arg_user_login", the key onCreate reads.
         */
        fun newInstance(userLogin: String?) =
            ProfileActivityFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_user_login", userLogin)
                }
            }
    }

    /**
     * The title comes from the error's string resource; rv visibility is left untouched.
     */
    private fun showError(genericError: GenericError) {
        binding.containerError.isVisible = true
        binding.tvErrorTitle.setText(genericError.titleRes)
        binding.tvEmptyList.isVisible = false
    }

    private fun navigateToAchievements() {
        router.e(Screens.achievements("profile_tab_activity", userLogin))
    }

    private fun navigateToProfileFeed() {
        router.e(Screens.profileFeed("profile_tab_activity", userLogin))
    }

    private fun navigateToFriends() {
        // Unlike the other routes, friends goes through router.d with false, and Screens.friends
        // also receives resourceProvider.
        router.d(
            Screens.friends(
                resourceProvider,
                "profile_tab_activity",
                userLogin
            ),
            false
        )
    }

    /**
     * Evaluated on every access; the parent fragment must implement RouterProvider, or the cast
     * throws ClassCastException.
     */
    private val router: l
        get() = (parentFragment as RouterProvider).getRouter()

}

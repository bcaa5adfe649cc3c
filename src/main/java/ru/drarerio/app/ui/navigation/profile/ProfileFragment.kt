package ru.drarerio.app.ui.navigation.profile

import accounts.isVerifiedAccount
import app.model.ActivityScreen
import adapter.PreloadDelegationAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import trailers.AchievementsDelegate
import blocks.ProfileFriendsDelegate
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.adapters.BannerDelegate
import app.ui.adapters.DividerDelegate
import delegates.FriendsSuggestionDelegate
import app.ui.adapters.HiddenProfileDelegate
import delegates.MovieSummaryDelegate
import delegates.ProfileListsDelegate
import app.ui.adapters.ProfileShowAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.SectionHeaderDelegate
import delegates.UserListsDelegate
import delegates.WatchHistoryDelegate
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import domain.BannerType
import app.model.ShowsStatusTab
import app.domain.models.User
import extensions.colorOrNull
import extensions.findRouter
import extensions.formatCount
import extensions.isFragmentReady
import extensions.observeLiveData
import extensions.openAchievement
import extensions.openChangeAvatar
import extensions.openComments
import extensions.openLink
import extensions.restoreState
import extensions.saveState
import extensions.scrollToTop
import extensions.showToast
import app.feed.AchievementFeedDelegate
import app.feed.AffectedUserFeedDelegate
import app.feed.EpisodeFeedDelegate
import app.feed.MovieFeedItemDelegate
import app.feed.NewsFeedItemDelegate
import app.feed.ShowFeedDelegate
import app.friends.FriendsListType
import ui.headers.HeaderWithAllDelegate
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import images.buildImageUrl
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.GlobalSearchEmptyItem
import items.ImageItem
import items.ProfileData
import items.UserListArgs
import items.UserListsItem
import java.lang.ref.WeakReference
import listeners.ShowClickListener
import models.HistoryFilter
import app.model.MovieWatchStatus
import models.ProfileSection
import models.ReportReason
import app.model.ShowWatchStatus
import app.model.UserGender
import movies.Movie
import showcase3.ProfileShowCase
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import routing.AppRouter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.navigation.profile.ProfileViewModel.MoreButtonState
import ru.drarerio.app.ui.navigation.profile.ProfileViewModel.MoreButtonState.NormalState
import app.navigation.screens.Screens
import screens.ShowOpener
import showcase2.ShowCaseManager
import tabs.TabReselectListener
import text.hasText
import tips.ProfileTip
import app.utils.UrlFactory
import utils.defaultOverScrollMode
import ru.drarerio.app.ui.common.RouterProvider

class ProfileFragment : BaseFragment(R.layout.fragment_profile), TabReselectListener, RouterProvider {

    companion object {
        private const val ARG_USER_LOGIN = "arg_user_login"
        private const val ARG_USER_AVATAR = "arg_user_avatar"
        private const val ARG_USER_GENDER = "arg_user_gender"
        private const val ARG_USER_IS_PRO = "arg_user_is_pro"
        private const val ARG_USER_IS_MY_PROFILE_OPENED_FROM_BOTTOM_NAV = "arg_user_is_my_profile_opened_from_bottom_nav"

        fun newInstance(
            userLogin: String?,
            userAvatar: String?,
            userGender: UserGender?,
            userIsPro: Boolean,
            isMyProfileOpenedFromBottomNav: Boolean,
        ): ProfileFragment {
            return ProfileFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_USER_LOGIN, userLogin)
                    putString(ARG_USER_AVATAR, userAvatar)
                    putString(ARG_USER_GENDER, userGender?.name)
                    putBoolean(ARG_USER_IS_PRO, userIsPro)
                    putBoolean(ARG_USER_IS_MY_PROFILE_OPENED_FROM_BOTTOM_NAV, isMyProfileOpenedFromBottomNav)
                }
            }
        }
    }

    private val binding: FragmentProfileBinding by viewBinding(FragmentProfileBinding::bind)
    /**
     * The view model is created lazily from login and openedFromBottomNav, so its first access
     * must come after onCreate has read the arguments. Here that first access happens in
     * onViewCreated or later; touching viewModel earlier in onCreate would build it with a null
     * login and false.
     */
    private val viewModel: ProfileViewModel by viewModel { parametersOf(login, openedFromBottomNav) }
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    private var login: String? = null
    private var avatar: String? = null
    private var gender: UserGender? = null
    private var isPro: Boolean = false
    private var openedFromBottomNav: Boolean = false
    private lateinit var adapter: PreloadDelegationAdapter
    private lateinit var preloader: RecyclerViewPreloader<String>
    private val sizeProvider = ViewPreloadSizeProvider<String>()
    private val preloadDistance = 25
    private var sourceScreen: String = "profile"

    override val router: AppRouter
        get() = findRouter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            login = args.getString(ARG_USER_LOGIN)
            val userAvatar = args.getString(ARG_USER_AVATAR)
            avatar = userAvatar
            if (!userAvatar.isNullOrBlank()) {
                // Gender is read only when an avatar was passed; otherwise it stays null. A
                // missing or null gender entry falls back to UNKNOWN, and a stored name that
                // matches no UserGender entry makes valueOf throw IllegalArgumentException.
                gender = args.getString(ARG_USER_GENDER, UserGender.UNKNOWN.name)?.let(UserGender::valueOf)
            }
            isPro = args.getBoolean(ARG_USER_IS_PRO, false)
            openedFromBottomNav = args.getBoolean(ARG_USER_IS_MY_PROFILE_OPENED_FROM_BOTTOM_NAV, false)
            // The own profile is reported separately from profiles of other users
            sourceScreen = if (!openedFromBottomNav && !settingsStore.isCurrentUser(login)) "profile" else "self_profile"
        }

        // The avatar change result is delivered through the parent's fragment manager under this
        // key and is tied to this fragment's lifecycle. A result without a path is ignored.
        parentFragmentManager.setFragmentResultListener(
            "arg_profile_change_avatar_result",
            this,
        ) { _, result ->
            val path = result.getString("arg_profile_change_avatar_result")
            if (path != null) {
                updateAvatar(path)
            }
        }
    }

    /**
     * The local avatar is updated as well, because later screens are built from this field.
     */
    private fun updateAvatar(path: String) {
        avatar = path
        viewModel.updateAvatarUrl(path)
    }

    /**
     * System bar styling applies only when the screen is not opened from the bottom navigation,
     * and the status bar color is never applied.
     */
    override fun isNavigationBarColorEnabled(): Boolean =
        openedFromBottomNav.not()

    override fun isStatusBarStyleEnabled(): Boolean =
        openedFromBottomNav.not()

    override fun isStatusBarColorEnabled(): Boolean =
        false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image loader is attached before renderHeader calls setAvatar.
        binding.avatar.setImageLoader(imageLoader)
        setupWindowInsets()
        setupMotionListener()
        setupAdapter()
        // The header is drawn first from the arguments. renderProfile overwrites it once the
        // profile arrives.
        renderHeader()
        setupBackButton()
        setupRefresher()

        // A null emission means the value is not known yet, and it is skipped.
        viewModel.isCurrentUser.asLiveData().observe(viewLifecycleOwner) { isCurrentUser ->
            if (isCurrentUser == null) return@observe
            bindFriendButton(isCurrentUser)
            bindAvatarClick(isCurrentUser)
        }
        viewModel.profile.asLiveData().observe(viewLifecycleOwner) { renderProfile(it) }
        viewModel.isLoading.asLiveData().observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == null) return@observe
            binding.pbTop.isVisible = isLoading
        }
        viewModel.isFriendAdded.asLiveData().observe(viewLifecycleOwner) { updateFriendButton(it) }
        viewModel.errorEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { error -> showToast(error.titleRes) }
        }
        viewModel.removingFriendEvent.observe(viewLifecycleOwner) { event ->
            if (event?.getContentIfNotHandled() != null) {
                showInfoDialog()
            }
        }
        viewModel.removeFriendConfirmationEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() != null) {
                showRemoveFriendDialog()
            }
        }
        observeLiveData(viewModel.moreButtonState.asLiveData(), ::renderMoreButtonState)
        viewModel.state.asLiveData().observe(viewLifecycleOwner) { renderState(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onSaveInstanceState can run while no view exists, for example when the fragment sits on
        // the back stack. Touching binding then is not possible, so the motion state is saved only
        // while the view is ready.
        if (isFragmentReady()) {
            binding.profileMotionLayout.saveState(outState, "STATE_MOTION")
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // savedInstanceState is null on first creation.
        binding.profileMotionLayout.restoreState(savedInstanceState, "STATE_MOTION")
    }

    override fun onTabReselected() {
        if (isFragmentReady()) {
            binding.rv.scrollToTop()
            // Reselecting the tab scrolls the list to the top and sets the motion transition from
            // collapsed to expanded.
            binding.profileMotionLayout.setTransition(R.id.profile_state_collapsed, R.id.profile_state_expanded)
        }
    }

    private fun setupRefresher() {
        viewModel.screenRefresher.observe(viewLifecycleOwner)
    }

    private fun setupBackButton() {
        // isInvisible keeps the button's space in the layout, so the header keeps its shape.
        binding.btnBack.isInvisible = openedFromBottomNav
        if (openedFromBottomNav.not()) {
            binding.btnBack.setOnClickListener { router.back() }
        }
    }

    private fun renderHeader() {
        binding.tvCount.text = login
        avatar?.let { binding.avatar.setAvatar(it) }
        binding.avatar.setGender(gender)
        binding.tvProfilePro.isInvisible = isPro.not()
    }

    private fun setupMotionListener() {
        binding.profileMotionLayout.setTransitionListener(object : TransitionAdapter() {
            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                // A change with zero progress is ignored, so a transition that has not moved yet
                // leaves the actions as they are.
                if (progress == 0F) return
                setActionsEnabled(false)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // The header actions are enabled only when a transition settles on
                // profile_state_collapsed. They stay disabled after settling on any other state
                // and during any movement.
                setActionsEnabled(currentId == R.id.profile_state_collapsed)
            }
        })
    }

    private fun setupAdapter() {
        adapter = object : PreloadDelegationAdapter(
            imageLoader,
            false,
            FriendsSuggestionDelegate(
                imageLoader,
                { router.navigate(Screens.findFriendsScreen(analytics, sourceScreen)) },
                { },
                { },
                { },
                { _, _ -> },
            ),
            DividerDelegate(),
            HiddenProfileDelegate { router.back() },
            ReloadButtonDelegate(onReloadClick = { viewModel.loadProfile(false) }),
            BannerDelegate(imageLoader, object : BannerDelegate.Listener {
                override fun onCloseClick(tag: String) {
                    analytics.onBannerClosed(tag, sourceScreen)
                    when (BannerType.fromTag(tag)) {
                        BannerType.ADD_EMAIL -> analytics.events.addEmailBannerClosed()
                        else -> Unit
                    }
                    viewModel.closeBanner(tag)
                }

                override fun onBannerClick(tag: String, link: String) {
                    analytics.onBannerClicked(tag, sourceScreen)
                    when (BannerType.fromTag(tag)) {
                        BannerType.ADD_EMAIL -> {
                            analytics.events.addEmailBannerClicked()
                            router.navigate(Screens.addEmailScreen(analytics, sourceScreen, false))
                        }
                        else -> openLink(router, sourceScreen, link, settingsStore.isPro, imageLoader, analytics)
                    }
                }
            }),
            ProfileListsDelegate { movieStatus, showStatus, userLogin, userGender ->
                openListScreen(movieStatus, showStatus, userLogin, userGender)
            },
            AchievementFeedDelegate(imageLoader, false) { achievement ->
                openAchievement(achievement, router, settingsStore.isPro, imageLoader, analytics, sourceScreen)
            },
            ShowFeedDelegate(
                { show ->
                    ShowOpener.openShow(analytics, settingsStore.isPro, show.id, imageLoader, show.imageHash, sourceScreen) { screen ->
                        router.navigate(screen)
                    }
                },
                imageLoader,
                false,
            ),
            NewsFeedItemDelegate(
                { news -> router.navigate(Screens.newsDetailScreen(analytics, sourceScreen, news.id, news.alias)) },
                { news, commentId, withContent ->
                    openComments(router, analytics, sourceScreen, ActivityScreen.NEWS, news.id, news.alias, commentId, false, withContent)
                },
                imageLoader,
                false,
            ),
            MovieFeedItemDelegate(
                { movie -> router.navigate(Screens.movieScreen(analytics, sourceScreen, movie.id, movie.title)) },
                { movie, commentId, withContent ->
                    openComments(router, analytics, sourceScreen, ActivityScreen.MOVIE, movie.id, null, commentId, false, withContent)
                },
                imageLoader,
                false,
            ),
            AffectedUserFeedDelegate(imageLoader, false) { user ->
                router.navigate(Screens.profileScreen(analytics, sourceScreen, user.login, user.avatar, user.gender, user.isPro))
            },
            EpisodeFeedDelegate(imageLoader, false, object : EpisodeFeedDelegate.Listener {
                override fun onShowClick(showId: Int, showImageHash: String?) {
                    ShowOpener.openShow(analytics, settingsStore.isPro, showId, imageLoader, showImageHash, sourceScreen) { screen ->
                        router.navigate(screen)
                    }
                }

                override fun onEpisodeClick(episodeId: Int) {
                    router.navigate(Screens.episodeScreen(analytics, sourceScreen, episodeId))
                }

                override fun onCommentsClick(
                    type: ActivityScreen,
                    contentId: Int,
                    contentAlias: String?,
                    commentId: Int,
                    isSoonEpisode: Boolean,
                    withContent: Boolean,
                ) {
                    openComments(router, analytics, sourceScreen, type, contentId, contentAlias, commentId, isSoonEpisode, withContent)
                }
            }),
            ProfileFriendsDelegate(imageLoader) { userLogin, userAvatar, userGender, userIsPro ->
                router.navigate(Screens.profileScreen(analytics, sourceScreen, userLogin, userAvatar, userGender, userIsPro == true))
            },
            AchievementsDelegate(imageLoader) { achievement ->
                openAchievement(achievement, router, settingsStore.isPro, imageLoader, analytics, sourceScreen)
                // The view model is told about the achievement after navigation starts.
                viewModel.onAchievementOpened(achievement)
            },
            SectionHeaderDelegate(),
            HeaderWithAllDelegate(
                { type -> openProfileSection(type) },
                settingsStore.isCurrentUser(login),
                backgroundColor = colorOrNull(R.color.profile_header_background),
            ),
            ProfileShowAdapterDelegate(sizeProvider, imageLoader, object : ShowClickListener {
                override fun onShowClick(showId: Int, showImageHash: String?) {
                    ShowOpener.openShow(analytics, settingsStore.isPro, showId, imageLoader, showImageHash, sourceScreen) { screen ->
                        router.navigate(screen)
                    }
                }
            }),
            WatchHistoryDelegate {
                router.navigate(Screens.historyScreen(analytics, sourceScreen, HistoryFilter.WATCHED, false))
            },
            MovieSummaryDelegate(
                sizeProvider,
                true,
                false,
                imageLoader,
                { item ->
                    val movieId = item.data.movie.id
                    router.navigate(Screens.movieScreen(analytics, sourceScreen, movieId, item.data.movie.title))
                },
                null,
                null,
            ),
            UserListsDelegate(object : UserListsDelegate.Listener {
                // A preview click does nothing.
                override fun onPreviewClick(item: UserListsItem.ListPreview) {
                }

                override fun onListClick(listId: Int, title: String?, description: String?) {
                    val userGender = gender
                    val userLogin = login
                    // The User is built only when both gender and login are known; otherwise the
                    // list opens with a null user. The avatar may be null, and 0 and false are
                    // fixed values.
                    val user = if (userGender != null && userLogin != null) {
                        User(userLogin, avatar, 0, userGender, isPro, false)
                    } else {
                        null
                    }
                    router.navigate(
                        Screens.userListScreen(
                            login,
                            analytics,
                            sourceScreen,
                            listId,
                            UserListArgs(listId, title, description, user, null),
                        ),
                    )
                }
            }, null),
        ) {
            // Only ImageItem and Movie rows give a URL to preload. ImageItem supplies its own
            // category, size and hash. Movie always uses its poster at SIZE_FIT_960_NORMAL. Every
            // other row returns null, so nothing is preloaded for it.
            override fun getPreloadUrl(position: Int): String? {
                val item = getItem(position)
                if (item is ImageItem) {
                    return buildImageUrl(item.imageCategory, item.imageSize, item.imageHash)
                }
                if (item is Movie) {
                    return buildImageUrl(ImageCategory.MOVIES, ImageSize.SIZE_FIT_960_NORMAL, item.posterHash)
                }
                return null
            }
        }
        binding.rv.adapter = adapter
        // Glide preloads images for up to preloadDistance (25) rows ahead of the scroll. The
        // adapter supplies the URLs, and sizeProvider, which is shared with the show and movie
        // delegates, supplies the target sizes.
        preloader = RecyclerViewPreloader(this, adapter, sizeProvider, preloadDistance)
        binding.rv.overScrollMode = defaultOverScrollMode()
        binding.rv.addOnScrollListener(preloader)
    }

    private fun setupWindowInsets() {
        // No inset listener is installed when the screen is opened from the bottom navigation, so
        // in that case this fragment adds no system bar padding.
        if (!openedFromBottomNav) {
            Insetter.builder()
                .setOnApplyInsetsListener { _, insets, _ ->
                    val systemInsets = insets.getInsets(
                        windowInsetTypesOf(navigationBars = true, statusBars = true, displayCutout = true),
                    )
                    binding.profileMotionLayout.updatePaddingRelative(
                        start = systemInsets.left,
                        top = systemInsets.top,
                        end = systemInsets.right,
                    )
                    // The bottom inset goes to the list padding and not to the motion layout. The
                    // top, start and end insets are applied to the motion layout above.
                    binding.rv.updatePaddingRelative(bottom = systemInsets.bottom)
                }
                .applyToView(binding.root)
        }
    }

    /**
     * Every state except Loaded replaces the whole list with a single placeholder row.
     */
    private fun renderState(state: ProfileState) {
        when (state) {
            is ProfileState.Loaded -> {
                adapter.submitList(state.items)
                // Onboarding is considered only for a Loaded state.
                displayOnboardingIfRequired(state.onboarding)
            }
            ProfileState.Loading -> adapter.submitList(listOf(CenterProgressItem))
            is ProfileState.Failure -> adapter.submitList(listOf(CenterReloadButtonItem(state.error, settingsStore.isDebugMode)))
            ProfileState.Hidden -> adapter.submitList(listOf(GlobalSearchEmptyItem))
        }
    }

    /**
     * A null profile is ignored. Otherwise the fields taken from the arguments are replaced, so
     * later navigation, sharing and list screens use the loaded values.
     */
    private fun renderProfile(profile: ProfileData?) {
        if (profile == null) return

        login = profile.login
        avatar = profile.avatar
        gender = profile.gender
        isPro = profile.isPro
        binding.avatar.setGender(profile.gender)
        binding.avatar.setAvatar(profile.avatar)
        binding.tvProfilePro.isVisible = profile.isPro
        binding.tvCount.text = profile.login

        binding.ivBadgeVerifiedAccount.isVisible = isVerifiedAccount(profile.login)

        // getQuantityString uses each count twice: once to pick the plural form and once as the
        // format argument.
        val resources = requireContext().resources
        binding.tvStatusShows.text = resources
            .getQuantityString(R.plurals.shows_count, profile.statsShows.count, profile.statsShows.count)
            .format()
        binding.tvStatusMovies.text = resources
            .getQuantityString(R.plurals.movies_plural, profile.statsTotal.moviesCount.toInt(), profile.statsTotal.moviesCount.toInt())
            .format()
        binding.tvStatusTotal.text = resources
            .getQuantityString(R.plurals.comments_plural, profile.statsTotal.commentsCount.toInt(), profile.statsTotal.commentsCount.toInt())
            .format()
        binding.tvWatchedCount.text = resources
            .getQuantityString(R.plurals.view_profile_watched_count_format, profile.watchedStats.count, profile.watchedStats.count)
            .format()
            .lowercase()

        // The Twitter and VK buttons are shown only for a non-blank handle. The click handler
        // checks the captured profile value again before opening the link.
        if (!profile.twitter.isNullOrBlank()) {
            binding.btnTwitter.isVisible = true
            binding.btnTwitter.setOnClickListener {
                if (hasText(profile.twitter)) {
                    router.navigate(Screens.openLinkAction(analytics, profile.twitter))
                }
            }
        }
        if (!profile.vk.isNullOrBlank()) {
            binding.btnVk.isVisible = true
            binding.btnVk.setOnClickListener {
                if (hasText(profile.vk)) {
                    router.navigate(Screens.openLinkAction(analytics, profile.vk))
                }
            }
        }
        // The edit button and the total-stats click are wired only when allStatsEmpty is true.
        if (profile.statsTotal.allStatsEmpty) {
            binding.btnEdit.isVisible = true
            binding.btnEdit.setOnClickListener { showConfirmDialog() }
            binding.tvStatusTotal.setOnClickListener { showConfirmDialog() }
        }
        val ratingStr = profile.commentsRating.formatCount(true)
        // A negative rating is drawn in red. A positive rating gets a leading "+", so 12 shows as
        // "+" followed by formatCount's text. Zero and negative ratings show formatCount's text
        // unchanged.
        if (profile.commentsRating < 0) {
            binding.tvRating.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_light_2))
        }
        binding.tvRating.text = if (profile.commentsRating > 0) "+$ratingStr" else ratingStr
        binding.tvRating.setOnClickListener { openEpisodes() }
    }

    private fun showConfirmDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.edit_comment_dialog_title)
            .setPositiveButton(R.string.close, null)
            .show()
    }

    /**
     * NoneState hides the menu and the blocked-user container, and leaves the friend button as it
     * is.
     */
    private fun renderMoreButtonState(state: MoreButtonState) {
        when (state) {
            MoreButtonState.NoneState -> {
                binding.btnMenuMore.isVisible = false
                binding.containerBlockedUser.isVisible = false
            }
            is NormalState -> {
                binding.btnMenuMore.setOnClickListener { showMoreMenu(state, it) }
                binding.btnMenuMore.isVisible = true
                binding.btnAddOrRemoveFriend.isVisible = state.isAddToFriendOrRemoveShown
                binding.containerBlockedUser.isVisible = state.isUnblockShown
            }
        }
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted to the appcompat library group, hence the
     * lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private fun showMoreMenu(c: NormalState, view: View) {
        val menuBuilder = MenuBuilder(context)
        MenuInflater(context).inflate(R.menu.menu_show_feed_more, menuBuilder)
        val optionsMenu = MenuPopupHelper(requireContext(), menuBuilder, view)
        // Forces icons to show in the popup menu.
        optionsMenu.setForceShowIcon(true)
        menuBuilder.findItem(R.id.action_overflow_add_to_favorites).isVisible = c.isFavoritesShown
        menuBuilder.findItem(R.id.action_overflow_watched_episodes).isVisible = c.isEpisodesShown
        menuBuilder.findItem(R.id.action_overflow_edit_info).isVisible = c.isEditInfoShown
        menuBuilder.findItem(R.id.action_overflow_edit_profile).isVisible = c.isEditProfileShown
        menuBuilder.findItem(R.id.action_overflow_profile_settings).isVisible = c.isSettingsShown
        menuBuilder.findItem(R.id.action_overflow_buy_pro).isVisible = c.isBuyProShown
        menuBuilder.findItem(R.id.action_overflow_report).isVisible = c.isReportShown
        menuBuilder.findItem(R.id.action_overflow_block_user).isVisible = c.isBlockShown
        menuBuilder.findItem(R.id.action_overflow_unblock_user).isVisible = c.isUnblockShown
        menuBuilder.findItem(R.id.action_overflow_share).isVisible = c.isShareShown
        // Follow and unfollow are mutually exclusive: both need isFriendRequestShown, and isFriend
        // picks which one appears.
        menuBuilder.findItem(R.id.action_overflow_follow).isVisible = c.isFriendRequestShown && !c.isFriend
        menuBuilder.findItem(R.id.action_overflow_unfollow).isVisible = c.isFriendRequestShown && c.isFriend
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_overflow_block_user -> {
                        // Block, follow, unfollow and unblock send a signed-out user to login, and
                        // the click counts as handled. Report and share run the same login check
                        // inside their own methods.
                        if (!settingsStore.isLoggedIn) {
                            openLoginScreen()
                            return true
                        }
                        viewModel.blockUser()
                    }
                    R.id.action_overflow_buy_pro -> router.navigate(Screens.buyProScreen(analytics, sourceScreen))
                    R.id.action_overflow_edit_profile, R.id.action_overflow_edit_info ->
                        router.navigate(Screens.editProfileScreen(analytics, sourceScreen, false))
                    R.id.action_overflow_watched_episodes -> openEpisodes()
                    R.id.action_overflow_follow, R.id.action_overflow_unfollow -> {
                        if (!settingsStore.isLoggedIn) {
                            openLoginScreen()
                            return true
                        }
                        openFriendRequest(c.isFriend)
                    }
                    R.id.action_overflow_add_to_favorites -> openFavorites()
                    R.id.action_overflow_report -> showReportDialog()
                    R.id.action_overflow_profile_settings -> openMainTab()
                    R.id.action_overflow_share -> shareProfile()
                    R.id.action_overflow_unblock_user -> {
                        if (!settingsStore.isLoggedIn) {
                            openLoginScreen()
                            return true
                        }
                        viewModel.unblockUser()
                    }
                }
                // Every click is reported as handled, including ids that no branch matches.
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) = Unit
        })

        optionsMenu.show()
    }

    private fun openProfileSection(type: ProfileSection) {
        when (type) {
            ProfileSection.PROFILE_SHOWS ->
                router.navigate(Screens.cyneZaScreen(analytics, sourceScreen, ShowWatchStatus.WATCHING, login, gender))
            ProfileSection.PROFILE_MOVIES ->
                router.navigate(Screens.profileMoviesScreen(analytics, sourceScreen, login, gender, 0))
            ProfileSection.PROFILE_FEED ->
                router.navigate(Screens.profileFeedScreen(analytics, sourceScreen, login))
            ProfileSection.FRIENDS ->
                router.navigate(Screens.friendsHostScreen(analytics, sourceScreen, login, FriendsListType.FRIENDS, false, false))
            ProfileSection.FOLLOWERS ->
                router.navigate(Screens.friendsHostScreen(analytics, sourceScreen, login, FriendsListType.FOLLOWERS, false, false))
            ProfileSection.PROFILE_ACHIEVEMENTS ->
                router.navigate(Screens.profileAchievementsScreen(analytics, sourceScreen, login))
            ProfileSection.PROFILE_USER_LISTS ->
                router.navigate(Screens.userListsScreen(login, analytics, sourceScreen))
            else -> Unit
        }
    }

    /**
     * When the flag is true, this opens the friends host for the signed-in user (null login) with
     * both flags true. Otherwise it needs this profile's login and opens givePro, using UNKNOWN
     * when the gender is null.
     */
    private fun openFriendRequest(isCurrentUser: Boolean) {
        if (isCurrentUser) {
            router.navigate(Screens.friendsHostScreen(analytics, sourceScreen, null, FriendsListType.FRIENDS, true, true))
            return
        }
        val userLogin = login ?: return
        router.navigate(Screens.givePro(analytics, sourceScreen, userLogin, avatar, isPro, gender ?: UserGender.UNKNOWN))
    }

    private fun showReportDialog() {
        if (!settingsStore.isLoggedIn) {
            openLoginScreen()
            return
        }
        // The checked reasons are kept in a set, so unchecking removes a reason and duplicates
        // cannot occur. The titles follow ReportReason.entries order, and which is an index into
        // that array. An index that fromIndex does not resolve is ignored. Sending with nothing
        // checked reports an empty list.
        val selectedReasons = mutableSetOf<ReportReason>()
        val titles = ReportReason.entries.map { getString(it.titleRes) }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.report_user_title)
            .setMultiChoiceItems(titles, null) { _, which, isChecked ->
                val reason = ReportReason.fromIndex(which) ?: return@setMultiChoiceItems
                if (isChecked) {
                    selectedReasons.add(reason)
                } else {
                    selectedReasons.remove(reason)
                }
            }
            .setCancelable(true)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.report_user_send) { _, _ -> viewModel.report(selectedReasons.toList()) }
            .show()
    }

    private fun shareProfile() {
        if (settingsStore.isLoggedIn.not()) {
            openLoginScreen()
            return
        }

        // Sharing uses this profile's login and falls back to the signed-in user's login. If both
        // are blank, nothing is shared and nothing is logged.
        if (hasText(login)) {
            analytics.logShare()
            val message = getString(R.string.profile_share_user, UrlFactory.buildUrl(UrlFactory.Target.WEB), login)
            router.navigate(Screens.shareTextAction(message))
        } else {
            val login = settingsStore.userLogin
            if (hasText(login)) {
                analytics.logShare()
                val message = getString(R.string.profile_share_user, UrlFactory.buildUrl(UrlFactory.Target.WEB), login)
                router.navigate(Screens.shareTextAction(message))
            }
        }
    }

    private fun openEpisodes() {
        if (settingsStore.isLoggedIn.not()) {
            openLoginScreen()
        } else {
            router.navigate(Screens.episodesHostScreen(analytics, sourceScreen, login, ActivityScreen.EPISODE))
        }
    }

    private fun openListScreen(
        watchStatus: MovieWatchStatus?,
        showWatchStatus: ShowWatchStatus?,
        login: String?,
        gender: UserGender?,
    ) {
        if (watchStatus != null) {
            // Any movie status other than WATCHED maps to 1, and WATCHED maps to 0, the same value
            // the movies section uses. A movie status takes precedence over a show status. When
            // both are null, nothing opens.
            val type = if (watchStatus == MovieWatchStatus.WATCHED) 0 else 1
            router.navigate(Screens.profileMoviesScreen(analytics, sourceScreen, login, gender, type))
        } else if (showWatchStatus != null) {
            router.navigate(Screens.cyneZaScreen(analytics, sourceScreen, showWatchStatus, login, gender))
        }
    }

    private fun openLoginScreen() {
        // Login is opened with canBack set to false.
        router.navigate(Screens.loginScreen(analytics, sourceScreen, canBack = false))
    }

    private fun openMainTab() {
        router.navigate(Screens.tabContainerScreen(analytics, sourceScreen, ShowsStatusTab.MAIN))
    }

    private fun openFavorites() {
        router.navigate(Screens.favoritesScreen(analytics, sourceScreen))
    }

    private fun showInfoDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.removing_user_from_friend_list_msg)
            .setCancelable(true)
            .setPositiveButton(R.string.okay, null)
            .show()
    }

    private fun showRemoveFriendDialog() {
        // The button is re-enabled here because the click in bindFriendButton disabled it.
        // Confirming calls addOrRemoveFriend with true. Only a real cancel, by back press or
        // outside touch, reaches the cancel listener and its analytics; the neutral button just
        // dismisses.
        binding.btnAddOrRemoveFriend.isEnabled = true
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.remove_friend_dialog_message, login))
            .setPositiveButton(R.string.remove_friend_dialog_confirm) { _, _ -> viewModel.addOrRemoveFriend(true) }
            .setNeutralButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setOnCancelListener { analytics.onRemoveFriendDialogCancelled() }
            .show()
    }

    private fun updateFriendButton(isFriendAdded: Boolean?) {
        // The button is enabled only while the friend state is known. A null state disables it and
        // leaves the text unchanged.
        binding.btnAddOrRemoveFriend.isEnabled = isFriendAdded != null

        if (isFriendAdded == null) return
        if (isFriendAdded) {
            with(binding.tvFriendStatus) {
                text = getString(R.string.remove_friend_btn_title)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            with(binding.tvFriendStatus) {
                text = getString(R.string.add_friend_btn_title)
                // Only the add state shows the plus icon. The remove state clears all compound
                // drawables.
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus, 0, 0, 0)
            }
        }
    }

    /**
     * On another user's profile, a click disables the button until updateFriendButton gets a new
     * state or the removal dialog re-enables it. On your own profile no listener is set.
     */
    private fun bindFriendButton(isCurrentUser: Boolean) {
        if (!isCurrentUser) {
            binding.btnAddOrRemoveFriend.setOnClickListener {
                viewModel.addOrRemoveFriend(false)
                binding.btnAddOrRemoveFriend.isEnabled = false
            }
        }
    }

    private fun bindAvatarClick(isCurrentUser: Boolean) {
        if (isCurrentUser) {
            binding.avatar.setOnClickListener { openChangeAvatar(analytics, sourceScreen) }
            return
        }
        // The listener is cleared for other users, so a listener set by an earlier emission does
        // not remain.
        binding.avatar.setOnClickListener(null)
    }

    private fun setActionsEnabled(isEnable: Boolean) {
        binding.btnTwitter.isEnabled = isEnable
        binding.btnVk.isEnabled = isEnable
        binding.tvRating.isEnabled = isEnable
        binding.btnEdit.isEnabled = isEnable
        binding.tvStatusTotal.isEnabled = isEnable
    }

    private fun displayOnboardingIfRequired(n: List<ProfileTip>?) {
        if (n == null) return
        // The tips wait until the fragment is resumed. If the view is gone by then, nothing is
        // shown.
        lifecycleScope.launchWhenResumed {
            val view = view ?: return@launchWhenResumed
            // If the view has not been measured yet, or a layout pass is pending, the tips wait
            // for the next layout pass. The listener removes itself on first call, so each call
            // here shows the sequence at most once.
            if (!view.isLaidOut || view.isLayoutRequested) {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, x: Int, y: Int, w: Int, h: Int) {
                        v.removeOnLayoutChangeListener(this)
                        showOnboarding(n)
                    }
                })
            } else {
                showOnboarding(n)
            }
        }
    }

    private fun showOnboarding(current: List<ProfileTip>) {
        // The activity is handed over only through a WeakReference.
        ShowCaseManager.Builder(
            activityWeakReference = WeakReference(requireActivity()),
            showCaseSequence = ProfileShowCase(current, this),
            analytics = analytics,
            settingManager = settingsStore,
        ).build().start()
    }
}

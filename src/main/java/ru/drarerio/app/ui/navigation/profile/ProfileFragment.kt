/*
 * Shows a user profile: a collapsible header with avatar, login, PRO mark, stats and social
 * buttons, above a RecyclerView whose rows are drawn by a delegation adapter with many row
 * delegates. onCreate copies the creation arguments into mutable fields, which the view model
 * factory, header and click handlers read. renderProfile later overwrites those fields with loaded
 * data. onViewCreated builds the insets, motion listener, adapter, header and back button, then
 * subscribes to the view model's flows and one-shot events, and each observer renders into the
 * binding. Navigation goes through the global router, and many actions first check authorization
 * and open the login screen instead.
 */
package ru.drarerio.app.ui.navigation.profile

import android.annotation.SuppressLint
import android.content.res.ColorStateList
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
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.PreloadListDelegationAdapter
import app.domain.MovieSummaryItem
import app.domain.models.PromoKey
import app.domain.models.SettingsSection
import app.domain.models.User
import app.feed.AchievementFeedDelegate
import app.feed.AffectedUserFeedDelegate
import app.feed.EpisodeFeedDelegate
import app.feed.MovieFeedItemDelegate
import app.feed.NewsFeedItemDelegate
import app.feed.ShowFeedDelegate
import app.friends.FriendsListType
import app.model.ActivityScreen
import app.model.ContentType
import app.model.MovieWatchStatus
import app.model.ReportReason
import app.model.ShowWatchStatus
import app.model.UserGender
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.tagging.Show
import app.ui.adapters.BannerDelegate
import app.ui.adapters.DividerDelegate
import app.ui.adapters.FriendInProfileDelegate
import app.ui.adapters.HiddenProfileDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ListInCollectionsDelegate
import app.ui.adapters.MovieSearchDelegate
import app.ui.adapters.ProGiftAdapterDelegate
import app.ui.adapters.ProfileShowAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.SectionHeaderDelegate
import app.ui.base.Refreshable
import app.ui.fragment.formatCount
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.logAndRouteContent
import app.ui.fragment.observeLiveData
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.restoreWhenLaidOut
import app.ui.fragment.saveState
import app.ui.fragment.scrollToTopIfBelow
import app.ui.fragment.showAchievementDialog
import app.ui.fragment.showChangeAvatarSheet
import app.ui.fragment.showLongToast
import app.ui.listeners.ShowClickListener
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.GlobalSearchEmptyItem
import app.ui.model.ListPreview
import app.ui.model.ProfileData2
import app.ui.model.SimpleProfileShow
import app.utils.UrlFactory
import app.utils.getSpanCount
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.github.terrakok.cicerone.Router
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import java.lang.ref.WeakReference
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentProfileBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.navigation.profile.ProfileViewModel.MoreButtonState
import ru.drarerio.app.ui.navigation.profile.ProfileViewModel.MoreButtonState.NormalState
import showcase2.ShowCaseManager
import showcase3.ProfileShowCase
import trailers.AchievementsDelegate
import trailers.UserListDelegate
import ui.comments.isOfficialAccountLogin
import ui.headers.HeaderWithAllDelegate

/**
 * Implements Refreshable through refresh() and RouterProvider by exposing the global router. The
 * header MotionLayout's collapsed or expanded state decides whether the header buttons accept
 * clicks.
 */
class ProfileFragment : BaseFragment(R.layout.fragment_profile), Refreshable, RouterProvider {

    /**
     * Bundle keys written by newInstance and read back only in onCreate.
     */
    companion object {
        private const val ARG_USER_LOGIN = "arg_user_login"
        private const val ARG_USER_AVATAR = "arg_user_avatar"
        private const val ARG_USER_GENDER = "arg_user_gender"
        private const val ARG_USER_IS_PRO = "arg_user_is_pro"
        private const val ARG_USER_IS_MY_PROFILE_OPENED_FROM_BOTTOM_NAV = "arg_user_is_my_profile_opened_from_bottom_nav"

        /**
         * Both booleans are always written. Login and avatar may be null. Gender is stored by enum
         * name, so a null gender stores a null string.
         */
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
                    // onCreate turns this name back into the enum with UserGender.valueOf. A
                    // stored null is read back as UNKNOWN.
                    putString(ARG_USER_GENDER, userGender?.name)
                    putBoolean(ARG_USER_IS_PRO, userIsPro)
                    putBoolean(ARG_USER_IS_MY_PROFILE_OPENED_FROM_BOTTOM_NAV, isMyProfileOpenedFromBottomNav)
                }
            }
        }
    }

    private val binding: FragmentProfileBinding by viewBinding(FragmentProfileBinding::bind)
    /**
     * Koin builds the view model lazily on first access, reading login and openedFromBottomNav at
     * that moment. Its first use is in onViewCreated (setupRefresher), after onCreate has filled
     * both fields from the arguments.
     */
    private val viewModel: ProfileViewModel by viewModel { parametersOf(login, openedFromBottomNav) }
    /**
     * The loader is resolved with this fragment as its parameter. It is shared by the avatar view,
     * every row delegate, the preloading adapter and the navigation helpers.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * These five fields start from the arguments and are replaced by renderProfile. Click lambdas
     * read them when they run, not when they are created, so they use the latest loaded values.
     */
    private var login: String? = null
    private var avatar: String? = null
    private var gender: UserGender? = null
    private var isPro: Boolean = false
    private var openedFromBottomNav: Boolean = false
    private lateinit var adapter: PreloadListDelegationAdapter
    private lateinit var preloader: RecyclerViewPreloader<String>
    /**
     * Shared by the preloader and by the show and movie row delegates, so the preloader learns the
     * poster size from views those delegates bind.
     */
    private val sizeProvider = ViewPreloadSizeProvider<String>()
    /**
     * Used only by the list-in-collections rows. It is not given to the preloader.
     */
    private val listSizeProvider = ViewPreloadSizeProvider<String>()
    /**
     * The number of adapter positions ahead of the visible ones for which the Glide preloader
     * requests images.
     */
    private val preloadDistance = 25
    /**
     * Analytics source tag passed to every screen factory and log call made from this fragment.
     * onCreate may change it when arguments are present.
     */
    private var sourceScreen: String = "profile"
    /**
     * Holds the rating view's original text colors, captured on the first renderProfile, so a
     * rating that returns from negative to zero or positive gets its normal color back.
     */
    private var ratingTextColors: ColorStateList? = null

    /**
     * Resolved on every access through getGlobalRouter(), not cached in a field.
     */
    override val router: Router
        get() = getGlobalRouter()

    /**
     * Without arguments, every field keeps its default: null login, avatar and gender, false flags
     * and the "profile" source tag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            login = args.getString(ARG_USER_LOGIN)
            val userAvatar = args.getString(ARG_USER_AVATAR)
            avatar = userAvatar
            // Gender is read only when the avatar argument is non-blank. Otherwise it stays null
            // until renderProfile supplies one.
            if (!userAvatar.isNullOrBlank()) {
                // The UNKNOWN default also covers a key stored with a null value. For example,
                // newInstance(gender = null, avatar = "a") reads back UNKNOWN. A name that is not
                // a UserGender constant makes valueOf throw IllegalArgumentException.
                gender = args.getString(ARG_USER_GENDER, UserGender.UNKNOWN.name)?.let(UserGender::valueOf)
            }
            isPro = args.getBoolean(ARG_USER_IS_PRO, false)
            openedFromBottomNav = args.getBoolean(ARG_USER_IS_MY_PROFILE_OPENED_FROM_BOTTOM_NAV, false)
            // The own profile is reported separately from profiles of other users
            sourceScreen = if (!openedFromBottomNav && !preferences.isLoginValid(login)) "profile" else "self_profile"
        }

        // Registered on the child fragment manager with this fragment as lifecycle owner. A child
        // that posts a bundle under this key, with the path stored under the same key, updates the
        // avatar. A missing path is ignored.
        childFragmentManager.setFragmentResultListener(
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
     * Updates the local copy first, so later navigation that passes avatar (list screens,
     * give-PRO) uses the new path, and then hands the path to the view model.
     */
    private fun updateAvatar(path: String) {
        avatar = path
        viewModel.updateAvatarUrl(path)
    }

    /**
     * Navigation bar and status bar styling are applied only when the profile is not shown from
     * the bottom navigation. The status bar color is never applied.
     */
    override fun isNavigationBarColorEnabled(): Boolean =
        openedFromBottomNav.not()

    override fun isStatusBarStyleEnabled(): Boolean =
        openedFromBottomNav.not()

    override fun isStatusBarColorEnabled(): Boolean =
        false

    /**
     * Order matters here. The avatar view gets its loader before renderHeader assigns the avatar,
     * and the adapter is created before the state observer can call submitList on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.avatar.imageLoader = imageLoader
        setupWindowInsets()
        setupMotionListener()
        setupAdapter()
        renderHeader()
        setupBackButton()
        setupRefresher()

        // A null value is skipped, so the friend button and avatar click stay unbound until the
        // view model knows whose profile this is.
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
        // The toast shows only when consume() returns an error. A null result shows nothing.
        viewModel.errorEvent.observe(viewLifecycleOwner) { event ->
            event.consume()?.let { error -> showLongToast(error.titleRes) }
        }
        // This event can itself be null, hence the safe call. The dialog opens only when
        // consumption yields a value.
        viewModel.removingFriendEvent.observe(viewLifecycleOwner) { event ->
            if (event?.consume() != null) {
                showInfoDialog()
            }
        }
        // This event is the view model's request to confirm a removal. The friend is removed only
        // through the dialog's confirm button.
        viewModel.removeFriendConfirmationEvent.observe(viewLifecycleOwner) { event ->
            if (event.consume() != null) {
                showRemoveFriendDialog()
            }
        }
        observeLiveData(viewModel.moreButtonState.asLiveData(), ::renderMoreButtonState)
        // Observed last. Every emission replaces the whole list through renderState.
        viewModel.state.asLiveData().observe(viewLifecycleOwner) { renderState(it) }
    }

    /**
     * The MotionLayout state is written under "STATE_MOTION" only when isFragmentReady() holds,
     * and before super saves the rest.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (isFragmentReady()) {
            binding.profileMotionLayout.saveState(outState, "STATE_MOTION")
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Reads back the entry saved under the same "STATE_MOTION" key in onSaveInstanceState.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        binding.profileMotionLayout.restoreWhenLaidOut(savedInstanceState, "STATE_MOTION")
    }

    /**
     * Does nothing unless isFragmentReady() holds. Otherwise it scrolls the list toward the top
     * and reselects the collapsed-to-expanded header transition.
     */
    override fun refresh() {
        if (isFragmentReady()) {
            binding.rv.scrollToTopIfBelow()
            binding.profileMotionLayout.setTransition(R.id.profile_state_collapsed, R.id.profile_state_expanded)
        }
    }

    private fun setupRefresher() {
        // Attached to the view lifecycle owner, so it follows the view, not the fragment instance.
        viewModel.screenRefresher.attach(viewLifecycleOwner)
    }

    /**
     * The back button is made invisible, keeping its layout space, when the profile is opened from
     * the bottom navigation. Only in the other case does it get a listener that exits the router.
     */
    private fun setupBackButton() {
        binding.btnBack.isInvisible = openedFromBottomNav
        if (openedFromBottomNav.not()) {
            binding.btnBack.setOnClickListener { router.exit() }
        }
    }

    /**
     * Fills the header from argument values before the profile loads. A null avatar leaves the
     * view's current image untouched. renderProfile later overwrites all four views.
     */
    private fun renderHeader() {
        binding.tvCount.text = login
        avatar?.let { binding.avatar.avatar = it }
        binding.avatar.gender = gender
        binding.tvProfilePro.isInvisible = isPro.not()
    }

    /**
     * Any non-zero progress disables the header actions. On completion they are re-enabled only at
     * the collapsed state. For example, dragging from collapsed toward expanded disables them at
     * progress 0.1, and finishing at expanded keeps them disabled.
     */
    private fun setupMotionListener() {
        binding.profileMotionLayout.setTransitionListener(object : TransitionAdapter() {
            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                // A change event at exactly 0 progress is ignored, so a transition that has not
                // moved leaves the actions as they are.
                if (progress == 0F) return
                setActionsEnabled(false)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                setActionsEnabled(currentId == R.id.profile_state_collapsed)
            }
        })
    }

    /**
     * Each delegate draws one row type and turns its clicks into router navigation tagged with
     * sourceScreen. The anonymous subclass adds preload URLs for show and movie rows.
     */
    private fun setupAdapter() {
        adapter = object : PreloadListDelegationAdapter(
            imageLoader,
            false,
            ProGiftAdapterDelegate(
                imageLoader,
                { router.navigateTo(Screens.giftsScreen(analytics, sourceScreen)) },
                { },
                { },
                { },
                { _, _ -> },
            ),
            DividerDelegate(),
            HiddenProfileDelegate { router.exit() },
            ReloadButtonDelegate(onReloadButtonClick = { viewModel.loadProfile(false) }),
            ProgressAdapterDelegate(),
            BannerDelegate(imageLoader, object : BannerDelegate.BannerListener {
                // Logs the tag, then asks the view model to close the banner carrying that tag.
                override fun onTagClick(tag: String) {
                    analytics.logTagFrom(tag, sourceScreen)
                    viewModel.closeBanner(tag)
                }

                override fun onLinkClick(tag: String, link: String) {
                    analytics.logTagSource(tag, sourceScreen)
                    // Only the ADD_EMAIL promo opens the change-email screen. Any other result of
                    // findByTag, including no match, opens the link itself through
                    // openLinkWithRouter.
                    when (PromoKey.findByTag(tag)) {
                        PromoKey.ADD_EMAIL -> router.navigateTo(Screens.changeEmailScreen(analytics, sourceScreen, false))
                        else -> openLinkWithRouter(router, sourceScreen, link, preferences.isAdaptiveColorsEnabled, imageLoader, analytics)
                    }
                }
            }),
            SectionHeaderDelegate { movieStatus, showStatus, userLogin, userGender ->
                openListScreen(movieStatus, showStatus, userLogin, userGender)
            },
            AchievementFeedDelegate(imageLoader, false) { achievement ->
                showAchievementDialog(achievement, router, preferences.isAdaptiveColorsEnabled, imageLoader, analytics, sourceScreen)
            },
            ShowFeedDelegate(
                { show ->
                    ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, show.id, imageLoader, show.imageHash, sourceScreen) { screen ->
                        router.navigateTo(screen)
                    }
                },
                imageLoader,
                false,
            ),
            NewsFeedItemDelegate(
                { news -> router.navigateTo(Screens.newsArticleScreen(analytics, sourceScreen, news.id, news.alias)) },
                { news, commentId, withContent ->
                    logAndRouteContent(router, analytics, sourceScreen, ContentType.NEWS, news.id, news.alias, commentId ?: 0, false, withContent)
                },
                imageLoader,
                false,
            ),
            MovieFeedItemDelegate(
                { movie -> router.navigateTo(Screens.movieScreen(analytics, sourceScreen, movie.id, movie.title)) },
                { movie, commentId, withContent ->
                    logAndRouteContent(router, analytics, sourceScreen, ContentType.MOVIE, movie.id, null, commentId ?: 0, false, withContent)
                },
                imageLoader,
                false,
            ),
            AffectedUserFeedDelegate(imageLoader, false) { user ->
                router.navigateTo(Screens.userProfileScreen(analytics, sourceScreen, user.login, user.avatar, user.gender, user.isPro))
            },
            EpisodeFeedDelegate(imageLoader, false, object : EpisodeFeedDelegate.EpisodeListener {
                override fun openShow(showId: Int, showImageHash: String?) {
                    ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, showId, imageLoader, showImageHash, sourceScreen) { screen ->
                        router.navigateTo(screen)
                    }
                }

                override fun openEpisodeRating(episodeId: Int) {
                    router.navigateTo(Screens.episodesHostScreen(analytics, sourceScreen, episodeId))
                }

                override fun openComments(
                    type: ContentType,
                    contentId: Int,
                    contentAlias: String?,
                    commentId: Int,
                    isSoonEpisode: Boolean,
                    withContent: Boolean,
                ) {
                    logAndRouteContent(router, analytics, sourceScreen, type, contentId, contentAlias, commentId, isSoonEpisode, withContent)
                }
            }),
            FriendInProfileDelegate(imageLoader) { userLogin, userAvatar, userGender, userIsPro ->
                router.navigateTo(Screens.userProfileScreen(analytics, sourceScreen, userLogin, userAvatar, userGender, userIsPro))
            },
            UserListDelegate(imageLoader) { userLogin, userAvatar, userGender, userIsPro ->
                router.navigateTo(Screens.userProfileScreen(analytics, sourceScreen, userLogin, userAvatar, userGender, userIsPro))
            },
            AchievementsDelegate(imageLoader) { achievement ->
                showAchievementDialog(achievement, router, preferences.isAdaptiveColorsEnabled, imageLoader, analytics, sourceScreen)
                // The view model is told about the achievement after the dialog opens.
                viewModel.onAchievementOpened(achievement)
            },
            HeaderWithAllDelegate(
                { type -> openProfileSection(type) },
                preferences.isLoginValid(login),
                headerBackgroundColor = ContextCompat.getColor(requireContext(), R.color.profile_header_background),
            ),
            ProfileShowAdapterDelegate(sizeProvider, imageLoader, object : ShowClickListener {
                override fun onShowClick(showId: Int, showImageHash: String?) {
                    ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, showId, imageLoader, showImageHash, sourceScreen) { screen ->
                        router.navigateTo(screen)
                    }
                }
            }),
            MovieSearchDelegate(
                sizeProvider,
                true,
                false,
                imageLoader,
                { item ->
                    val movieId = item.movie.movie.id
                    router.navigateTo(Screens.movieScreen(analytics, sourceScreen, movieId, item.movie.movie.title))
                },
                null,
                null,
            ),
            ListInCollectionsDelegate(listSizeProvider, imageLoader, { list ->
                val userGender = gender
                val userLogin = login
                val user = if (userGender != null && userLogin != null) {
                    User(userLogin, avatar, 0, userGender, isPro, false)
                } else {
                    null
                }
                router.navigateTo(
                    Screens.userListScreen(
                        login,
                        analytics,
                        sourceScreen,
                        list.id,
                        ListPreview(list.id, list.title, list.description, user, null),
                    ),
                )
            }, { _, _ -> false }),
        ) {
            // Only show and movie rows give a URL to preload, both posters at
            // SIZE_FIT_960_NORMAL. Every other row returns null, so nothing is preloaded for it.
            override fun getPreloadItem(position: Int): String? {
                // Each URL uses the same category and size as the poster the delegate loads, so
                // preloaded images match what is drawn.
                val item = getItem(position)
                if (item is SimpleProfileShow) {
                    return ImageUrlBuilder.buildUrl(ImageCategory.SHOWS, ImageSize.SIZE_FIT_960_NORMAL, item.imageHash)
                }
                if (item is MovieSummaryItem) {
                    return ImageUrlBuilder.buildUrl(ImageCategory.MOVIES, ImageSize.SIZE_FIT_960_NORMAL, item.movie.movie.imageHash)
                }
                return null
            }
        }
        binding.rv.adapter = adapter
        // Preloads up to preloadDistance positions ahead, sized by sizeProvider. It takes effect
        // only after being added as a scroll listener below.
        preloader = RecyclerViewPreloader(this, adapter, sizeProvider, preloadDistance)
        binding.rv.overScrollMode = getSpanCount()
        binding.rv.addOnScrollListener(preloader)
    }

    /**
     * Insets are applied only when the profile is not shown from the bottom navigation. Top and
     * side insets pad the header, while the bottom inset pads the list, so its last rows can
     * scroll above the navigation bar.
     */
    private fun setupWindowInsets() {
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
                    binding.rv.updatePaddingRelative(bottom = systemInsets.bottom)
                }
                .applyToView(binding.root)
        }
    }

    /**
     * Every state except Data replaces the whole list with a single placeholder row.
     */
    private fun renderState(state: ProfileState) {
        // submitList diffs against the current list. FirstLoadingFailure passes its error and the
        // test-mode flag into the reload row, and Hidden shows the empty-search row.
        when (state) {
            is ProfileState.Data -> {
                adapter.submitList(state.items)
                // Onboarding is considered only for a Data state.
                displayOnboardingIfRequired(state.onboarding)
            }
            ProfileState.FirstLoading -> adapter.submitList(listOf(CenterProgressItem))
            is ProfileState.FirstLoadingFailure -> adapter.submitList(listOf(CenterReloadButtonItem(state.error, preferences.isTestModeEnabled)))
            ProfileState.Hidden -> adapter.submitList(listOf(GlobalSearchEmptyItem))
        }
    }

    /**
     * A null profile changes nothing. Otherwise the argument-derived fields are overwritten first,
     * so later clicks use the loaded login, avatar, gender and PRO flag.
     */
    private fun renderProfile(profile: ProfileData2?) {
        if (profile == null) return

        login = profile.login
        avatar = profile.avatar
        gender = profile.gender
        isPro = profile.isPro
        binding.avatar.gender = profile.gender
        binding.avatar.avatar = profile.avatar
        binding.tvProfilePro.isVisible = profile.isPro
        binding.tvCount.text = profile.login

        // The verified badge depends only on the login string.
        binding.ivBadgeVerifiedAccount.isVisible = isOfficialAccountLogin(profile.login)

        // getQuantityString picks the plural form for the count and inserts the same count. For
        // example, 1 and 5 episodes can select different forms. The show stat uses totalEpisodes,
        // and the watched line below uses watchedEpisodes.
        val resources = requireContext().resources
        binding.tvStatusShows.text = resources
            .getQuantityString(R.plurals.shows_count, profile.statsShows.totalEpisodes, profile.statsShows.totalEpisodes)
            .format()
        binding.tvStatusMovies.text = resources
            .getQuantityString(R.plurals.movies_plural, profile.statsMovies.watchedMovies, profile.statsMovies.watchedMovies)
            .format()
        binding.tvStatusTotal.text = resources
            .getQuantityString(R.plurals.comments_plural, profile.commentsCount, profile.commentsCount)
            .format()
        binding.tvWatchedCount.text = resources
            .getQuantityString(R.plurals.view_profile_watched_count_format, profile.statsShows.watchedEpisodes, profile.statsShows.watchedEpisodes)
            .format()
            .lowercase()

        // Visibility is only ever set to true here. When a link is blank, its button keeps
        // whatever visibility it already has.
        if (!profile.twitter.isNullOrBlank()) {
            binding.btnTwitter.isVisible = true
            binding.btnTwitter.setOnClickListener {
                // The click re-checks the link captured from this profile, then opens it as a link
                // action.
                if (!profile.twitter.isNullOrBlank()) {
                    router.navigateTo(Screens.openLinkAction(analytics, profile.twitter))
                }
            }
        }
        if (!profile.vk.isNullOrBlank()) {
            binding.btnVk.isVisible = true
            binding.btnVk.setOnClickListener {
                if (!profile.vk.isNullOrBlank()) {
                    router.navigateTo(Screens.openLinkAction(analytics, profile.vk))
                }
            }
        }
        // When every stat is empty, the edit button appears, and both it and the comment total
        // open the same message dialog.
        if (profile.allStatsEmpty) {
            binding.btnEdit.isVisible = true
            binding.btnEdit.setOnClickListener { showConfirmDialog() }
            binding.tvStatusTotal.setOnClickListener { showConfirmDialog() }
        }
        val ratingStr = profile.commentsRating.formatCount(true)
        // Captured before any setTextColor call below, so it holds the layout's original colors.
        if (ratingTextColors == null) ratingTextColors = binding.tvRating.textColors
        // A negative rating turns red. Zero or positive restores the cached colors. Only a
        // positive value gets a "+" prefix, so 12 shows as "+" plus its formatted text, while 0
        // and -3 show only their formatted text.
        if (profile.commentsRating < 0) {
            binding.tvRating.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_light_2))
        } else {
            ratingTextColors?.let { binding.tvRating.setTextColor(it) }
        }
        binding.tvRating.text = if (profile.commentsRating > 0) "+$ratingStr" else ratingStr
        // A rating tap opens the episode comments screen, or the login screen when the user is not
        // authorized.
        binding.tvRating.setOnClickListener { openEpisodes() }
    }

    /**
     * A message-only dialog. The positive button has no listener and just dismisses it.
     */
    private fun showConfirmDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.edit_comment_dialog_title)
            .setPositiveButton(R.string.close, null)
            .show()
    }

    /**
     * NoneState hides the more button and the blocked-user container. NormalState rebinds the
     * click with the latest state, so the menu always reflects it. The friend button is only
     * changed in NormalState.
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
                binding.btnAddOrRemoveFriend.isVisible = state.isAddToFriendOrRemoveVisible
                binding.containerBlockedUser.isVisible = state.isUnblockVisible
            }
        }
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted AppCompat APIs, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private fun showMoreMenu(c: NormalState, view: View) {
        // The menu is inflated fresh on every click, so each item's visibility is set from the
        // given state each time.
        val menuBuilder = MenuBuilder(context)
        MenuInflater(context).inflate(R.menu.menu_show_feed_more, menuBuilder)
        val optionsMenu = MenuPopupHelper(requireContext(), menuBuilder, view)
        optionsMenu.setForceShowIcon(true)
        menuBuilder.findItem(R.id.action_overflow_add_to_favorites).isVisible = c.isNotesVisible
        menuBuilder.findItem(R.id.action_overflow_watched_episodes).isVisible = c.isCommentsVisible
        // No profile editing screen exists, so both edit items stay hidden.
        menuBuilder.findItem(R.id.action_overflow_edit_info).isVisible = false
        menuBuilder.findItem(R.id.action_overflow_edit_profile).isVisible = false
        menuBuilder.findItem(R.id.action_overflow_profile_settings).isVisible = c.isSettingsItemVisible
        // One item serves both buying and extending PRO.
        menuBuilder.findItem(R.id.action_overflow_buy_pro).isVisible = c.isBuyProItemVisible || c.isExtendProItemVisible
        menuBuilder.findItem(R.id.action_overflow_report).isVisible = c.isReportVisible
        menuBuilder.findItem(R.id.action_overflow_block_user).isVisible = c.isBlockVisible
        menuBuilder.findItem(R.id.action_overflow_unblock_user).isVisible = c.isUnblockVisible
        menuBuilder.findItem(R.id.action_overflow_share).isVisible = c.isShareVisible
        // The two give-PRO items are mutually exclusive: both need isGiveProVisible, and
        // isCurrentProfile picks which one appears.
        menuBuilder.findItem(R.id.action_overflow_follow).isVisible = c.isGiveProVisible && !c.isCurrentProfile
        menuBuilder.findItem(R.id.action_overflow_unfollow).isVisible = c.isGiveProVisible && c.isCurrentProfile
        // Block, unblock, follow and unfollow check authorization here. Report and share do their
        // own checks. Every selection returns true, marking the item handled.
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_overflow_block_user -> {
                        if (!preferences.isAuthorized) {
                            openLoginScreen()
                            return true
                        }
                        viewModel.blockUser()
                    }
                    // Buying PRO opens its screen without an authorization check.
                    R.id.action_overflow_buy_pro -> router.navigateTo(Screens.buyProScreen(analytics, sourceScreen, false))
                    R.id.action_overflow_watched_episodes -> openEpisodes()
                    // Both items route through openFriendRequest. For the current profile it opens
                    // the friends host, otherwise the give-PRO screen.
                    R.id.action_overflow_follow, R.id.action_overflow_unfollow -> {
                        if (!preferences.isAuthorized) {
                            openLoginScreen()
                            return true
                        }
                        openFriendRequest(c.isCurrentProfile)
                    }
                    R.id.action_overflow_add_to_favorites -> openFavorites()
                    R.id.action_overflow_report -> showReportDialog()
                    R.id.action_overflow_profile_settings -> openMainTab()
                    R.id.action_overflow_share -> shareProfile()
                    R.id.action_overflow_unblock_user -> {
                        if (!preferences.isAuthorized) {
                            openLoginScreen()
                            return true
                        }
                        viewModel.unblockUser()
                    }
                }
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) = Unit
        })

        optionsMenu.show()
    }

    /**
     * Shows open at WATCHING and movies at type 0. ActivityScreen values not listed here do
     * nothing.
     */
    private fun openProfileSection(type: ActivityScreen) {
        when (type) {
            ActivityScreen.PROFILE_SHOWS ->
                router.navigateTo(Screens.cyneZaScreen(analytics, sourceScreen, ShowWatchStatus.WATCHING, login, gender))
            ActivityScreen.PROFILE_MOVIES ->
                router.navigateTo(Screens.profileMoviesScreen(analytics, sourceScreen, login, gender, 0))
            ActivityScreen.PROFILE_FEED ->
                router.navigateTo(Screens.profileFeedScreen(analytics, sourceScreen, login))
            ActivityScreen.FRIENDS ->
                router.navigateTo(Screens.friendsHostScreen(analytics, sourceScreen, login, FriendsListType.FRIENDS, false, false))
            ActivityScreen.FOLLOWERS ->
                router.navigateTo(Screens.friendsHostScreen(analytics, sourceScreen, login, FriendsListType.FOLLOWERS, false, false))
            ActivityScreen.PROFILE_ACHIEVEMENTS ->
                router.navigateTo(Screens.achievementsScreen(analytics, sourceScreen, login))
            ActivityScreen.PROFILE_USER_LISTS ->
                router.navigateTo(Screens.userListsScreen(login, analytics, sourceScreen))
            else -> Unit
        }
    }

    /**
     * For the current user, the friends host opens with a null login and both flags true.
     * Otherwise a login is required, and a missing gender is sent as UNKNOWN.
     */
    private fun openFriendRequest(isCurrentUser: Boolean) {
        if (isCurrentUser) {
            router.navigateTo(Screens.friendsHostScreen(analytics, sourceScreen, null, FriendsListType.FRIENDS, true, true))
            return
        }
        val userLogin = login ?: return
        router.navigateTo(Screens.giveProScreen(analytics, sourceScreen, userLogin, avatar, isPro, gender ?: UserGender.UNKNOWN))
    }

    private fun showReportDialog() {
        if (!preferences.isAuthorized) {
            openLoginScreen()
            return
        }
        // The checked reasons are kept in a set, so unchecking removes a reason and duplicates
        // cannot occur. The titles follow ReportReason.entries order, and which is an index into
        // that array. An index that fromOrdinal does not resolve is ignored. Sending with nothing
        // checked reports an empty list.
        val selectedReasons = mutableSetOf<ReportReason>()
        // Titles are built in ReportReason.entries order, so the dialog's item index lines up with
        // that order.
        val titles = ReportReason.entries.map { getString(it.titleRes) }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.report_user_title)
            .setMultiChoiceItems(titles, null) { _, which, isChecked ->
                val reason = ReportReason.fromOrdinal(which) ?: return@setMultiChoiceItems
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

    /**
     * Shares the shown profile's login when it is non-blank. Otherwise it falls back to the
     * signed-in login from preferences. If both are blank, nothing is shared or logged.
     */
    private fun shareProfile() {
        if (preferences.isAuthorized.not()) {
            openLoginScreen()
            return
        }

        if (!login.isNullOrBlank()) {
            analytics.logPoll()
            val message = getString(R.string.profile_share_user, UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB), login)
            router.navigateTo(Screens.shareTextAction(message))
        } else {
            // This local shadows the login field, so the message in this branch uses the
            // preferences value.
            val login = preferences.login
            if (login.isNotBlank()) {
                analytics.logPoll()
                val message = getString(R.string.profile_share_user, UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB), login)
                router.navigateTo(Screens.shareTextAction(message))
            }
        }
    }

    /**
     * Requires authorization. It then opens the EPISODE comments screen for the current login,
     * which may be null.
     */
    private fun openEpisodes() {
        if (preferences.isAuthorized.not()) {
            openLoginScreen()
        } else {
            router.navigateTo(Screens.profileCommentsScreen(analytics, sourceScreen, login, ContentType.EPISODE))
        }
    }

    /**
     * The parameters shadow the login and gender fields, so the row's own user is used. A movie
     * status takes precedence over a show status, and when both are null nothing happens.
     */
    private fun openListScreen(
        watchStatus: MovieWatchStatus?,
        showWatchStatus: ShowWatchStatus?,
        login: String?,
        gender: UserGender?,
    ) {
        if (watchStatus != null) {
            // WATCHED maps to tab 0, and any other movie status maps to 1.
            val type = if (watchStatus == MovieWatchStatus.WATCHED) 0 else 1
            router.navigateTo(Screens.profileMoviesScreen(analytics, sourceScreen, login, gender, type))
        } else if (showWatchStatus != null) {
            router.navigateTo(Screens.cyneZaScreen(analytics, sourceScreen, showWatchStatus, login, gender))
        }
    }

    private fun openLoginScreen() {
        router.navigateTo(Screens.authorizationHostScreen(analytics, sourceScreen, false))
    }

    private fun openMainTab() {
        router.navigateTo(Screens.settingsScreen(analytics, sourceScreen, SettingsSection.MAIN))
    }

    private fun openFavorites() {
        router.navigateTo(Screens.favoritesScreen(analytics, sourceScreen))
    }

    private fun showInfoDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.removing_user_from_friend_list_msg)
            .setCancelable(true)
            .setPositiveButton(R.string.okay, null)
            .show()
    }

    /**
     * Re-enables the friend button, which bindFriendButton disabled on click, before asking.
     * Confirming calls addOrRemoveFriend(true), the cancel button only dismisses, and cancelling
     * by back or outside tap logs an analytics event.
     */
    private fun showRemoveFriendDialog() {
        binding.btnAddOrRemoveFriend.isEnabled = true
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.remove_friend_dialog_message, login))
            .setPositiveButton(R.string.remove_friend_dialog_confirm) { _, _ -> viewModel.addOrRemoveFriend(true) }
            .setNeutralButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setOnCancelListener { analytics.logNotificationsSeen() }
            .show()
    }

    /**
     * A null value disables the button and leaves its label as it was. True shows the remove label
     * with no icon, and false shows the add label with a plus icon at the start.
     */
    private fun updateFriendButton(isFriendAdded: Boolean?) {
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
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus, 0, 0, 0)
            }
        }
    }

    /**
     * Only another user's profile gets a listener. Each tap asks the view model with false and
     * disables the button until updateFriendButton or the confirmation dialog re-enables it.
     */
    private fun bindFriendButton(isCurrentUser: Boolean) {
        if (!isCurrentUser) {
            binding.btnAddOrRemoveFriend.setOnClickListener {
                viewModel.addOrRemoveFriend(false)
                binding.btnAddOrRemoveFriend.isEnabled = false
            }
        }
    }

    /**
     * On the user's own profile the avatar opens the change-avatar sheet. On any other profile its
     * listener is cleared, so taps do nothing.
     */
    private fun bindAvatarClick(isCurrentUser: Boolean) {
        if (isCurrentUser) {
            binding.avatar.setOnClickListener { showChangeAvatarSheet(analytics, sourceScreen) }
            return
        }
        binding.avatar.setOnClickListener(null)
    }

    /**
     * The motion listener drives these five views together, so they accept taps only while the
     * header is collapsed.
     */
    private fun setActionsEnabled(isEnable: Boolean) {
        binding.btnTwitter.isEnabled = isEnable
        binding.btnVk.isEnabled = isEnable
        binding.tvRating.isEnabled = isEnable
        binding.btnEdit.isEnabled = isEnable
        binding.tvStatusTotal.isEnabled = isEnable
    }

    /**
     * A null list does nothing. Each Data state with a non-null list starts this again. The
     * coroutine waits until the fragment is resumed, and a missing view skips it.
     */
    private fun displayOnboardingIfRequired(n: List<Show>?) {
        if (n == null) return
        lifecycleScope.launchWhenResumed {
            val view = view ?: return@launchWhenResumed
            // If the view has not been laid out or has a layout pending, the showcase waits for
            // the next layout change. The listener removes itself first, so it fires only once.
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

    /**
     * The activity is held through a WeakReference. requireActivity() throws if the fragment is no
     * longer attached when this runs.
     */
    private fun showOnboarding(current: List<Show>) {
        ShowCaseManager.Builder(
            activity = WeakReference(requireActivity()),
            sequence = ProfileShowCase(current, this),
            analytics = analytics,
            preferences = preferences,
        ).build().start()
    }
}

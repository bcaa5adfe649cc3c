/*
 * Shows a user's profile feed as a list in which each kind of feed item has its own adapter
 * delegate. Clicks in those delegates go through the shared router, and each one passes
 * SCREEN_NAME so that analytics can tell which screen the navigation came from. The login reaches
 * the fragment through its arguments bundle, which newInstance fills and onCreate reads. The view
 * model and the toolbar title both depend on that login.
 */
package ru.drarerio.app.ui.navigation.profile.profilefeed

import android.os.Bundle
import android.view.View
import app.model.ContentType
import app.diff.ListDelegationAdapter
import app.domain.models.User
import app.feed.AchievementFeedDelegate
import app.feed.AffectedUserFeedDelegate
import app.feed.EpisodeFeedDelegate
import app.feed.MovieFeedItemDelegate
import app.feed.NewsFeedItemDelegate
import app.feed.ShowFeedDelegate
import app.content.ImageLoader
import app.navigation.screens.Screens
import app.ui.adapters.SpacerDelegate
import app.navigation.screens.ShareHelper
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.logAndRouteContent
import app.ui.fragment.showAchievementDialog
import app.utils.headerResId
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import profilefeed.ProfileFeedViewModel
import ru.drarerio.app.ui.common.BaseListFragment

class ProfileFeedFragment : BaseListFragment(BaseListFragment.ToolbarType.DEFAULT) {
    /**
     * Stays null until onCreate reads it from the arguments. The lazy viewModel delegate passes it
     * to Koin on first access, so the view model must not be touched before onCreate runs.
     */
    private var userLogin: String? = null
    override val viewModel: ProfileFeedViewModel by viewModel { parametersOf(userLogin) }

    /**
     * The fragment itself is passed as the injection parameter, so each fragment gets a loader
     * built for it.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * The title resource is chosen by whether the preferences consider this login valid.
     */
    override fun getToolbarTitle(): String = getString(headerResId(preferences.isLoginValid(userLogin)))

    /**
     * Every delegate shares the same imageLoader, and every click handler ends in a router
     * navigation.
     */
    override fun createAdapter() = ListDelegationAdapter(
        AchievementFeedDelegate(imageLoader, true) { showAchievementDialog(it, router, preferences.isAdaptiveColorsEnabled, imageLoader, analytics, SCREEN_NAME) },
        ShowFeedDelegate({
            ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, it.id, imageLoader, it.imageHash, SCREEN_NAME) { screen -> router.navigateTo(screen) }
        }, imageLoader, true),
        NewsFeedItemDelegate(
            { router.navigateTo(Screens.newsArticleScreen(analytics, SCREEN_NAME, it.id, it.alias)) },
            { news, commentId, withContent -> logAndRouteContent(router, analytics, SCREEN_NAME, ContentType.NEWS, news.id, news.alias, commentId ?: 0, false, withContent) },
            imageLoader,
            isFullFeed = true
        ),
        MovieFeedItemDelegate(
            { router.navigateTo(Screens.movieScreen(analytics, SCREEN_NAME, it.id, it.title)) },
            { movie, commentId, withContent -> logAndRouteContent(router, analytics, SCREEN_NAME, ContentType.MOVIE, movie.id, null, commentId ?: 0, false, withContent) },
            imageLoader,
            isFullFeed = true
        ),
        AffectedUserFeedDelegate(imageLoader, true, ::onUserClick),
        EpisodeFeedDelegate(imageLoader, true, object : EpisodeFeedDelegate.EpisodeListener {
            // Opens the show through the same ShareHelper path as the show delegate, but with the
            // id and image hash taken from the episode.
            override fun openShow(showId: Int, showImageHash: String?) {
                ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, showId, imageLoader, showImageHash, SCREEN_NAME) { screen -> router.navigateTo(screen) }
            }

            override fun openEpisodeRating(episodeId: Int) {
                router.navigateTo(Screens.episodesHostScreen(analytics, SCREEN_NAME, episodeId))
            }

            // Unlike the news and movie handlers, this forwards the real isSoonEpisode value and
            // an already non-null commentId.
            override fun openComments(type: ContentType, contentId: Int, contentAlias: String?, commentId: Int, isSoonEpisode: Boolean, withContent: Boolean) {
                logAndRouteContent(router, analytics, SCREEN_NAME, type, contentId, contentAlias, commentId, isSoonEpisode, withContent)
            }
        }),
        SpacerDelegate(false)
    )

    override fun shouldApplyTopInsets() = true

    override fun shouldApplyBottomInsets() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, userLogin stays null and the view model is built with a
        // null login.
        arguments?.let {
            userLogin = it.getString(ARG_USER_LOGIN)
        }
    }

    override fun isNavigationBarColorEnabled() = true

    override fun isStatusBarColorEnabled() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the top padding is replaced, with 8 dp converted to pixels and rounded down. Start,
        // end and bottom keep their current values.
        binding.rv.setPaddingRelative(
            binding.rv.paddingStart,
            PADDING_DP.dpToPxFloor(),
            binding.rv.paddingEnd,
            binding.rv.paddingBottom
        )
    }

    override fun shouldScrollToTop() = true

    /**
     * The profile screen receives the login, avatar, gender and pro flag from the clicked user.
     */
    private fun onUserClick(user: User) {
        router.navigateTo(Screens.userProfileScreen(analytics, SCREEN_NAME, user.login, user.avatar, user.gender, user.isPro))
    }

    override fun isStatusBarStyleEnabled() = true

    companion object {
        private const val PADDING_DP = 8

        private const val ARG_USER_LOGIN = "arg_user_login"

        private const val SCREEN_NAME = "profile_feed"

        /**
         * A null login is stored as is, so the fragment then runs with a null userLogin.
         */
        fun newInstance(userLogin: String?) = ProfileFeedFragment().also {
            val args = Bundle()
            args.putString(ARG_USER_LOGIN, userLogin)
            it.arguments = args
        }
    }
}

/*
 * Shows a friends activity feed as a list, built on BaseListFragment with no toolbar and
 * pagination turned off. The list adapter is a FeedAdapter holding one delegate per feed item kind
 * plus an empty-message delegate. Each delegate gets click handlers that navigate through router
 * and log through analytics, all tagged with LOGGER_FRIENDS_TAG as the source. Data comes from a
 * UserListItemsViewModel obtained through Koin and exposed as the base class's viewModel. One
 * injected image loader is shared by the adapter and the content delegates, and avatars are
 * preloaded through the shared preloadSizeProvider.
 */
package ru.drarerio.app.ui.navigation.navnew.friendsfeed

import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import android.os.Bundle
import android.view.View
import authorization.Callback
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.model.ContentType
import app.ui.adapters.EmptyMessageDelegate
import app.ui.model.ProfileData
import app.feed.AchievementFeedDelegate
import app.feed.AffectedUserFeedDelegate
import app.feed.EpisodeFeedDelegate
import app.feed.MovieFeedItemDelegate
import app.feed.NewsFeedItemDelegate
import app.feed.ShowFeedDelegate
import app.feed.UserFeedDelegate
import app.content.ImageLoader
import app.model.UserGender
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel as koinViewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.ui.common.BaseListFragment
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.logAndRouteContent
import app.ui.fragment.showAchievementDialog
import viewmodels.UserListItemsViewModel

/**
 * Also implements Callback, so an outside caller can trigger call() on this fragment; the base
 * arguments choose no toolbar, no pagination and the text shown when the list has no items.
 */
class FriendsFeedFragment :
    BaseListFragment(
        BaseListFragment.ToolbarType.NONE,
        textForNoItemsTextView = 2131951975,
        isPaginationEnabled = false,
    ),
    Callback {
    /**
     * Koin's viewModel delegate resolves this lazily; the viewModel override below only forwards
     * to it, so the base class and this fragment read the same instance.
     */
    private val feedViewModel: UserListItemsViewModel by koinViewModel()
    /**
     * parametersOf(this) hands this fragment to the Koin definition that builds the loader; the
     * one instance is then passed to the adapter and to each delegate that needs images.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    override val viewModel: UserListItemsViewModel
        get() = feedViewModel

    override val maxPreload: Int? = 20

    /**
     * At runtime this is a ViewPreloadSizeProvider, which is why the cast in the UserFeedDelegate
     * construction succeeds; that delegate receives this very provider object.
     */
    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider()

    /**
     * Returning false keeps the base class from changing the status bar color for this screen.
     */
    override fun isStatusBarColorEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the top padding changes, to 8 dp rounded down to whole pixels; start, end and
        // bottom are re-applied from their current values, so the padding the layout already had
        // is kept.
        binding.rv.run { setPaddingRelative(paddingStart, dpToPxFloor(8), paddingEnd, paddingBottom) }
    }

    override fun createAdapter(): PreloadListDelegationAdapter {
        // The lambdas capture this fragment and read router, analytics and preferences when a
        // click happens, not when the adapter is built. In the news and movie comment handlers a
        // null commentId becomes 0 before logAndRouteContent, and movies pass no alias.
        return FeedAdapter(
            imageLoader,
            arrayOf(
                AchievementFeedDelegate(imageLoader, true) {
                    // The adaptive-colors preference is read at click time, so a change made after
                    // the list was built still applies to the dialog.
                    showAchievementDialog(
                        achievement = it,
                        router = router,
                        isEnableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                        imageLoader = imageLoader,
                        analytics = analytics,
                        from = LOGGER_FRIENDS_TAG,
                    )
                },
                ShowFeedDelegate(
                    {
                        // The trailing lambda receives the screen that dispatchOpenShow picks and
                        // pushes it onto the router.
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            preferences.isAdaptiveColorsEnabled,
                            it.id,
                            imageLoader,
                            it.imageHash,
                            LOGGER_FRIENDS_TAG,
                        ) { screen -> router.navigateTo(screen) }
                    },
                    imageLoader,
                    true,
                ),
                NewsFeedItemDelegate(
                    { router.navigateTo(Screens.newsArticleScreen(analytics, LOGGER_FRIENDS_TAG, it.id, it.alias)) },
                    { newsSummary, commentId, withContent ->
                        logAndRouteContent(
                            router = router,
                            analytics = analytics,
                            from = LOGGER_FRIENDS_TAG,
                            type = ContentType.NEWS,
                            contentId = newsSummary.id,
                            contentAlias = newsSummary.alias,
                            commentId = commentId ?: 0,
                            isSoonEpisode = false,
                            withContent = withContent,
                        )
                    },
                    imageLoader,
                    isFullFeed = true,
                ),
                MovieFeedItemDelegate(
                    { router.navigateTo(Screens.movieScreen(analytics, LOGGER_FRIENDS_TAG, it.id, it.title)) },
                    { movie, commentId, withContent ->
                        logAndRouteContent(
                            router = router,
                            analytics = analytics,
                            from = LOGGER_FRIENDS_TAG,
                            type = ContentType.MOVIE,
                            contentId = movie.id,
                            contentAlias = null,
                            commentId = commentId ?: 0,
                            isSoonEpisode = false,
                            withContent = withContent,
                        )
                    },
                    imageLoader,
                    isFullFeed = true,
                ),
                AffectedUserFeedDelegate(imageLoader, true) {
                    // This item already carries a parsed gender, unlike the UserFeedDelegate
                    // handler below, which gets a raw string.
                    router.navigateTo(
                        Screens.userProfileScreen(
                            analytics,
                            LOGGER_FRIENDS_TAG,
                            it.login,
                            it.avatar,
                            it.gender,
                            it.isPro,
                        )
                    )
                },
                EpisodeFeedDelegate(imageLoader, true, object : EpisodeFeedDelegate.EpisodeListener {
                    // This goes through the same dispatch as the ShowFeedDelegate click, so both
                    // entry points open a show the same way.
                    override fun openShow(showId: Int, showImageHash: String?) {
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            preferences.isAdaptiveColorsEnabled,
                            showId,
                            imageLoader,
                            showImageHash,
                            LOGGER_FRIENDS_TAG,
                        ) { screen -> router.navigateTo(screen) }
                    }

                    override fun openEpisodeRating(episodeId: Int) {
                        // Only the episode id is passed to the episodes host; no show id is needed
                        // here.
                        router.navigateTo(
                            Screens.episodesHostScreen(analytics, LOGGER_FRIENDS_TAG, episodeId)
                        )
                    }

                    override fun openComments(
                        type: ContentType,
                        contentId: Int,
                        contentAlias: String?,
                        commentId: Int,
                        isSoonEpisode: Boolean,
                        withContent: Boolean,
                    ) {
                        // Every argument is forwarded unchanged, with only router, analytics and
                        // the tag added; unlike the news and movie handlers, commentId arrives
                        // here already non-null.
                        logAndRouteContent(
                            router = router,
                            analytics = analytics,
                            from = LOGGER_FRIENDS_TAG,
                            type = type,
                            contentId = contentId,
                            contentAlias = contentAlias,
                            commentId = commentId,
                            isSoonEpisode = isSoonEpisode,
                            withContent = withContent,
                        )
                    }
                }),
                UserFeedDelegate(
                    preloadSizeProvider as ViewPreloadSizeProvider<String>,
                    imageLoader,
                ) { login, avatar, gender, isPro ->
                    val userGender = UserGender.fromApiAlias(gender)
                    // The gender arrives as a raw string and is parsed here.
                    router.navigateTo(
                        Screens.userProfileScreen(
                            analytics,
                            LOGGER_FRIENDS_TAG,
                            login,
                            avatar,
                            userGender,
                            isPro,
                        )
                    )
                },
                EmptyMessageDelegate(),
            ),
        )
    }

    override fun call() {
        // Closing is delegated to the view model rather than handled by the fragment itself.
        viewModel.onCloseClick()
    }

    /**
     * Passes false as the base's second argument and spreads the delegate array into the base
     * constructor's vararg parameter.
     */
    private class FeedAdapter(
        imageLoader: ImageLoader,
        delegates: Array<ItemDelegate>,
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {
        // Preloads the avatar of the user a profile item refers to.
        override fun getPreloadItem(position: Int): String? {
            // The safe cast yields null for any item that is not ProfileData, such as a news or
            // show item, so nothing is preloaded for it. A ProfileData whose user is null also
            // gives null.
            val profile = getItem(position) as? ProfileData
            return profile?.user?.avatar
        }
    }

    companion object {
        /**
         * Passed as the source to each navigation, dialog and comment handler in createAdapter.
         */
        private const val LOGGER_FRIENDS_TAG = "new_tab_friends"
    }
}

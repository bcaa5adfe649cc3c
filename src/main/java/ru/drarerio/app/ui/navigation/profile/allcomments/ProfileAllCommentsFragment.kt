/*
 * Shows a paged list of one user's comments on a single kind of content (movies, episodes or
 * news), with the row images preloaded ahead of scrolling. create puts the login and type into the
 * arguments, and the lazy properties read them back on first use, so the arguments must be set
 * before the view model or any click handler is touched. The view model receives both values as
 * parameters, and the adapter's delegates draw its items. Row clicks go through
 * CommentClickListener, which opens the matching screen and tags it with commentsKey.
 * getPreloadItem gives the preloader each row's image string, and stateHolder supplies the size to
 * load it at.
 */
package ru.drarerio.app.ui.navigation.profile.allcomments

import app.diff.PreloadListDelegationAdapter
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.FixedPreloadSizeProvider
import profile.comments.ProfileAllCommentsViewModel
import app.model.ContentType
import decorations.SpacingItemDecoration
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.ProFeatureAdapterDelegate
import app.ui.adapters.ProfileCommentAdapter
import app.ui.adapters.SpacerDelegate
import app.ui.fragment.smoothScrollToPositionWithOffset
import app.content.ImageLoader
import app.ui.model.ListItem
import app.ui.model.ProFeatureTextViewItem
import app.ui.model.ProfileCommentItem
import app.ui.listeners.ShowClickListener
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment

class ProfileAllCommentsFragment : BaseListFragment(
    toolbarType = BaseListFragment.ToolbarType.NONE,
    toolbarTitleRes = R.string.title__users_comments,
    isPaginationEnabled = true,
    isPreloadable = true,
) {
    /**
     * Both dimensions are Target.SIZE_ORIGINAL, so preload requests load the images at their
     * source size instead of a measured view size; the base list reads this through
     * preloadSizeProvider.
     */
    private val stateHolder: ListPreloader.PreloadSizeProvider<String> =
        FixedPreloadSizeProvider(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first read has to happen on one
     * thread; a null login is allowed and passed on to the view model unchanged.
     */
    private val userLogin by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("arg_user_login") as String?
    }
    /**
     * If the argument is missing, the non-null cast fails, and valueOf throws for any name that is
     * not a ContentType constant.
     */
    private val commentsType by lazy(LazyThreadSafetyMode.NONE) {
        ContentType.valueOf(requireArguments().get("arg_profile_comments_type") as String)
    }
    /**
     * Exhaustive over the ContentType values, so adding a constant stops compilation until it
     * gets a key here. The key is passed to every screen opened from this list.
     */
    private val commentsKey by lazy {
        when (commentsType) {
            ContentType.MOVIE -> "profile_movie_comments"
            ContentType.EPISODE -> "profile_episode_comments"
            ContentType.NEWS -> "profile_news_comments"
            // commentsKey is read only inside the click handlers, so a SHOW list fails on its
            // first click and not when the fragment is created.
            ContentType.SHOW -> throw IllegalArgumentException("Shows have no comments")
        }
    }
    
    /**
     * Koin passes login and type in this order; the first access also reads both lazy arguments.
     */
    override val viewModel by viewModel<ProfileAllCommentsViewModel> { parametersOf(userLogin, commentsType) }
    
    /**
     * This one loader instance serves the adapter's preloader, the comment rows and the show
     * navigation.
     */
    private val dataSource by inject<ImageLoader> { parametersOf(this) }
    
    override val maxPreload: Int? = 20
    
    /**
     * The comment delegate handles the content rows, and the other delegates draw spacing, error,
     * retryable-loading-error and pro-feature items.
     */
    override fun createAdapter(): PreloadListDelegationAdapter =
        object : PreloadListDelegationAdapter(
            dataSource,
            true,
            ProfileCommentAdapter(
                imageLoader = dataSource,
                listener = object : CommentClickListener {
                    // ShareHelper builds the show screen from the id and the optional image hash,
                    // then passes it back through action so this fragment's router does the
                    // navigation.
                    override fun onShowClick(showId: Int, showImageHash: String?) {
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            preferences.isAdaptiveColorsEnabled,
                            showId,
                            dataSource,
                            showImageHash = showImageHash,
                            openedFromScreen = commentsKey,
                            action = { screen -> router.navigateTo(screen) }
                        )
                    }
                    
                    override fun onEpisodeClick(episodeId: Int) {
                        router.navigateTo(Screens.episodesHostScreen(analytics, commentsKey, episodeId))
                    }
                    
                    override fun onMovieClick(movieId: Int, movieTitle: String?) {
                        router.navigateTo(Screens.movieScreen(analytics, commentsKey, movieId, movieTitle))
                    }
    
                    override fun onNewsClick(newsId: Int, contentAlias: String?) {
                        router.navigateTo(Screens.newsArticleScreen(analytics, commentsKey, newsId, contentAlias))
                    }
    
                    // The list's own commentsType is passed with contentId, because every comment
                    // in this list belongs to that one type.
                    override fun onCommentClick(contentId: Int, commentId: Int, contentAlias: String?) {
                        router.navigateTo(
                            Screens.commentsScreen(
                                analytics,
                                commentsKey,
                                commentsType,
                                contentId,
                                contentAlias,
                                commentId
                            )
                        )
                    }
                }
            ),
            SpacerDelegate(),
            ErrorAdapterDelegate(),
            LoadingErrorDelegate {
                // Retry goes straight to the view model, which owns reloading the failed page.
                viewModel.onRetryClick()
            },
            ProFeatureAdapterDelegate(),
        ) {
            // Only ProfileCommentItem rows give a preload key, their data.image. Spacer, error and
            // pro-feature rows return null, so nothing is preloaded for them.
            override fun getPreloadItem(position: Int): String? {
                return (getItem(position) as? ProfileCommentItem)?.data?.image
            }
        }
    
    override fun isNavigationBarColorEnabled() = true
    
    override fun isNavigationBarStyleEnabled() = false
    
    /**
     * An empty list (no comments yet) has no last item to keep in view.
     */
    override fun showItems(items: List<ListItem>) {
        super.showItems(items)
        // Keep the trailing pro-feature item in view when the list already shows the end
        if (items.lastOrNull() is ProFeatureTextViewItem) {
            // This cast assumes the list uses a LinearLayoutManager and throws for any other
            // layout manager.
            val layoutManager = binding.rv.layoutManager as LinearLayoutManager
    
            // Example: with 10 items and the pro item at index 9, this scrolls only when index 9
            // is already the last visible position. A user reading higher up keeps their scroll
            // position.
            if (layoutManager.findLastVisibleItemPosition() == items.size - 1) {
                binding.rv.smoothScrollToPositionWithOffset(items.size - 1)
            }
        }
    }
    
    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>?
        get() = stateHolder

    override val itemDecoration: RecyclerView.ItemDecoration
        get() = SpacingItemDecoration()
    
    /**
     * Adds one handler per content kind to the inherited onShowClick; createAdapter implements all
     * of them in a single anonymous object.
     */
    interface CommentClickListener : ShowClickListener {
        fun onEpisodeClick(episodeId: Int)
        fun onMovieClick(movieId: Int, movieTitle: String?)
        fun onNewsClick(newsId: Int, contentAlias: String?)
        fun onCommentClick(contentId: Int, commentId: Int, contentAlias: String?)
    }
    
    companion object {
        /**
         * The type is stored by name under the same keys that the lazy properties read back.
         */
        fun create(login: String?, commentsType: ContentType): ProfileAllCommentsFragment {
            val fragment = ProfileAllCommentsFragment()
            fragment.arguments = Bundle().apply {
                putString("arg_user_login", login)
                putString("arg_profile_comments_type", commentsType.name)
            }
            return fragment
        }
    }
}

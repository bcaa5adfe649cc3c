/*
 * Abstract list screen that shows new comments on episodes, news and movies, with pagination
 * turned off in the BaseListFragment setup. createAdapter builds one delegate per content kind.
 * Each delegate gets a CommentActionListener whose handlers turn clicks into router navigation,
 * tagged with a screen name chosen from the CommentsType. The one preload size provider and the
 * Koin image loader are shared by every delegate and by the adapter, which supplies image URLs for
 * preloading. The close callback is passed on to the view model.
 */
package ru.drarerio.app.ui.navigation.navnew.newcomments

import app.ui.adapters.EpisodeNewCommentDelegate
import app.ui.adapters.CommentNewsDelegate
import app.ui.adapters.MovieCommentAdapter
import androidx.recyclerview.widget.RecyclerView
import authorization.Callback
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.model.ContentType
import decorations.ListItemDecoration
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.content.ImageUrlBuilder
import app.content.ImageLoader
import app.ui.listeners.ShowClickListener
import app.ui.model.NewCommentItem
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import newcomments.NewCommentsViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.ui.common.BaseListFragment

abstract class BaseNewCommentsFragment(
    type: CommentsType,
    toolbarType: BaseListFragment.ToolbarType,
    toolbarTitleRes: Int?
) : BaseListFragment(
    toolbarType = toolbarType,
    toolbarTitleRes = toolbarTitleRes,
    textForNoItemsTextView = 2131952515,
    hasRecyclerFixedSize = true,
    isPaginationEnabled = false
), Callback {

    /**
     * Returned by maxPreload, so the preload limit is 25 unless this field is changed.
     */
    private var pageSize: Int? = 25

    /**
     * This one instance reaches all three delegates through preloadSizeProvider. createAdapter
     * casts it to ViewPreloadSizeProvider, so any other PreloadSizeProvider type here would throw
     * ClassCastException there.
     */
    private var previewSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider()

    private val commentsViewModel: NewCommentsViewModel by viewModel()

    /**
     * Resolved lazily on first use, with this fragment as the Koin parameter.
     */
    private val imageLoader: ImageLoader by inject {
        parametersOf(this@BaseNewCommentsFragment)
    }

    /**
     * Handed to every Screens call and to ShareHelper below. The when is exhaustive, so a new
     * CommentsType value will not compile until it gets a name here.
     */
    private val screenName: String = when (type) {
        CommentsType.FOR_NEW_SCREEN_PAGER -> "new_tab_new_comments"
        CommentsType.INDIVIDUAL -> "new_comments"
    }

    override val maxPreload: Int?
        get() = pageSize

    /**
     * A new decoration is built on each read, and requireContext throws if the fragment is not
     * attached.
     */
    override val itemDecoration: RecyclerView.ItemDecoration
        get() = ListItemDecoration(requireContext())

    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>
        get() = previewSizeProvider

    /**
     * Callback's call has no logic of its own and only forwards to the view model's close handler.
     */
    override fun call() {
        viewModel.onCloseClick()
    }

    /**
     * Gives the base class the lazily created Koin view model.
     */
    override val viewModel: NewCommentsViewModel
        get() = commentsViewModel

    /**
     * Each anonymous listener overrides only the clicks its delegate reports; the rest keep the
     * interface's empty defaults.
     */
    override fun createAdapter(): PreloadListDelegationAdapter {
        val episodeCommentDelegate = EpisodeNewCommentDelegate(
            preloadSizeProvider as ViewPreloadSizeProvider<String>,
            imageLoader,
            object : CommentActionListener {
                override fun onShowClick(showId: Int, showImageHash: String?) {
                    // ShareHelper builds the target and hands it to this lambda, which navigates
                    // the router to it.
                    ShareHelper.dispatchOpenShow(analytics, preferences.isAdaptiveColorsEnabled, showId, imageLoader, showImageHash, screenName) {
                        router.navigateTo(it)
                    }
                }

                override fun onEpisodeClick(episodeId: Int) {
                    router.navigateTo(Screens.episodesHostScreen(analytics, screenName, episodeId))
                }

                override fun onEpisodeFeatureClick(episodeId: Int, isFeatureEpisode: Boolean) {
                    // Opens the comments screen for EPISODE content with no alias and passes the
                    // feature flag through as the last argument.
                    router.navigateTo(Screens.commentsScreen(analytics, screenName, ContentType.EPISODE, episodeId, null, -1, isFeatureEpisode))
                }
            }
        )

        val newsDelegate = CommentNewsDelegate(
            preloadSizeProvider as ViewPreloadSizeProvider<String>,
            imageLoader,
            object : CommentActionListener {
                override fun onNewsClick(newsId: Int, contentAlias: String?) {
                    router.navigateTo(Screens.newsArticleScreen(analytics, screenName, newsId, contentAlias))
                }

                override fun onNewsAliasClick(newsId: Int, alias: String?) {
                    // Unlike the episode and movie comment calls, this one passes the alias and
                    // omits the trailing flag.
                    router.navigateTo(Screens.commentsScreen(analytics, screenName, ContentType.NEWS, newsId, alias, -1))
                }
            }
        )

        val movieCommentDelegate = MovieCommentAdapter(
            preloadSizeProvider as ViewPreloadSizeProvider<String>,
            imageLoader,
            object : CommentActionListener {
                override fun onMovieTitleClick(movieId: Int, movieTitle: String?) {
                    router.navigateTo(Screens.movieScreen(analytics, screenName, movieId, movieTitle))
                }

                override fun onMovieClick(movieId: Int) {
                    router.navigateTo(Screens.commentsScreen(analytics, screenName, ContentType.MOVIE, movieId, null, -1, false))
                }
            }
        )

        // The delegates are passed in this order: episode comments, news comments, movie comments.
        return CommentsPagerAdapter(imageLoader, episodeCommentDelegate, newsDelegate, movieCommentDelegate)
    }

    /**
     * Used only to pick screenName.
     */
    enum class CommentsType {
        FOR_NEW_SCREEN_PAGER, INDIVIDUAL
    }

    /**
     * All methods have empty default bodies, and onShowClick replaces ShowClickListener's with a
     * no-op, so an implementer may override any subset.
     */
    interface CommentActionListener : ShowClickListener {

        override fun onShowClick(showId: Int, showImageHash: String?) {}

        fun onMovieTitleClick(movieId: Int, movieTitle: String?) {}

        fun onEpisodeClick(episodeId: Int) {}

        fun onNewsClick(newsId: Int, contentAlias: String?) {}

        fun onMovieClick(movieId: Int) {}

        fun onNewsAliasClick(newsId: Int, alias: String?) {}

        fun onEpisodeFeatureClick(episodeId: Int, isFeatureEpisode: Boolean) {}
    }

    class CommentsPagerAdapter(imageManager: ImageLoader, vararg delegates: ItemDelegate) : PreloadListDelegationAdapter(imageManager, false, *delegates) {

        // Only comment items have an image to preload.
        override fun getPreloadItem(position: Int): String? {
            // For example, a NewCommentItem yields the URL that ImageUrlBuilder builds from its
            // image type, size and hash, while any other item returns null.
            val item = getItem(position)
            if (item is NewCommentItem) {
                return ImageUrlBuilder.buildUrl(item.imageType, item.imageSize, item.imageHash)
            }
            return null
        }
    }
}

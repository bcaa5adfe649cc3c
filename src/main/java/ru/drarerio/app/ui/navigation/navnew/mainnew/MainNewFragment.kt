/*
 * Builds the feed of the "new" tab: a paginated, preloading list whose adapter combines many
 * delegates for headers, shows, episodes, news, stories, banners and sign-in prompts. The view
 * model is created with the current screen orientation and is given the orientation again on each
 * resume and configuration change. Delegate clicks either navigate through the router, tagged with
 * the "new_tab_new" source and logged to analytics, or are reported to the view model. Once the
 * view exists, the view model's rejected-recommendation stream is observed and answered with an
 * undo snackbar.
 */
package ru.drarerio.app.ui.navigation.navnew.mainnew

import app.model.ScreenOrientation
import app.network.SettingsStore
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.router.NewsRouter
import app.router.ShowRouter
import app.ui.adapters.CategoriesDelegate
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.NewsFeedItemDelegate
import app.ui.adapters.ProAsGiftDelegate
import app.ui.adapters.SpacerDelegate
import app.ui.adapters.BannerDelegate
import app.ui.adapters.AuthorizationDelegate
import app.ui.fragment.getColorFromResource
import app.ui.fragment.openLinkWithRouter
import app.ui.model.UiNewsItem
import app.diff.PreloadListDelegationAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.google.android.material.snackbar.Snackbar
import app.model.ContentType
import decorations.ListItemDecoration
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import authorization.Callback
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.navigation.BottomNavigationFragment
import ru.drarerio.app.ui.navigation.TabContainerFragment
import ru.drarerio.app.ui.navigation.navnew.NewFragment
import trailers.ButtonsSectionDelegate
import trailers.EpisodeSectionDelegate
import trailers.ShowRatingSectionDelegate
import trailers.ShowSectionDelegate
import trailers.StorySectionDelegate
import ui.headers.SimpleHeaderDelegate

/**
 * The flags passed to the base list turn on pagination, image preloading and auto-update and turn
 * off the toolbar; the Callback interface is served by call() further down.
 */
class MainNewFragment : BaseListFragment(
    toolbarType = BaseListFragment.ToolbarType.NONE,
    isPaginationEnabled = true,
    isPreloadable = true,
    isAutoUpdateEnabled = true
), Callback {

    /**
     * The view model receives the orientation at creation time. Koin's viewModel delegate is lazy,
     * so resources are read on first access, which has to happen while the fragment is attached.
     */
    override val viewModel: MainNewViewModel by viewModel {
        parametersOf(ScreenOrientation.fromCode(resources.configuration.orientation))
    }
    /**
     * The image loader is injected with this fragment as its parameter, and that same instance is
     * passed to every delegate that loads images.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    override val maxPreload: Int? = 20

    /**
     * This getter returns the same instance that createAdapter casts to ViewPreloadSizeProvider
     * and hands to NewsFeedItemDelegate, so that cast works only while the field holds a
     * ViewPreloadSizeProvider.
     */
    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>?
        get() = viewPreloadSizeProvider

    /**
     * Each read creates a new decoration, and requireContext throws if the fragment is not
     * attached.
     */
    override val itemDecoration: RecyclerView.ItemDecoration
        get() = ListItemDecoration(requireContext())

    private var viewPreloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider<String>()

    override fun onResume() {
        super.onResume()
        // Orientation is pushed again here to catch a change that happened while the fragment was
        // not resumed.
        viewModel.updateOrientation(ScreenOrientation.fromCode(resources.configuration.orientation))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // snackbar is never made against a dead binding.
        viewModel.rejectedRecommendation.asLiveData().observe(viewLifecycleOwner) { state ->
            state?.run {
                // A null state, or a show with a null id, leaves the run block early and shows no
                // snackbar.
                showSnackbar(state.show.show.id ?: return@run)
            }
        }
    }

    override fun createAdapter(): PreloadListDelegationAdapter {
        // A single NewsRouter serves both NewsFeedItemDelegate and ButtonsSectionDelegate:
        // openNews goes to the comments screen for the news item, and openNewsContent goes to the
        // article screen.
        val newsRouter = object : NewsRouter {
            override fun openNews(newsId: Int, alias: String) {
                router.navigateTo(Screens.commentsScreen(analytics, "new_tab_new", ContentType.NEWS, newsId, alias))
            }

            override fun openNewsContent(newsId: Int, contentAlias: String) {
                router.navigateTo(Screens.newsArticleScreen(analytics, "new_tab_new", newsId, contentAlias))
            }
        }
        // The color is resolved once and shared by the header, show, episode, buttons, rating and
        // story delegates.
        val headerColor = getColorFromResource(R.color.share_author_category)

        return object : PreloadListDelegationAdapter(
            imageLoader,
            false,
            SimpleHeaderDelegate(headerTextColor = headerColor),
            ShowSectionDelegate(imageLoader, headerColor) { showId, image ->
                ShareHelper.dispatchOpenShow(
                    analytics,
                    preferences.isAdaptiveColorsEnabled,
                    showId,
                    imageLoader,
                    image,
                    "new_tab_new"
                ) { router.navigateTo(it) }
            },
            EpisodeSectionDelegate(imageLoader, headerColor, { router.navigateTo(Screens.episodesHostScreen(analytics, "new_tab_new", it)) }),
            CategoriesDelegate { viewModel.onNewsCategoryClick(it) },
            NewsFeedItemDelegate(preloadSizeProvider as ViewPreloadSizeProvider<String>, imageLoader, newsRouter),
            SpacerDelegate(),
            ButtonsSectionDelegate(
                imageLoader,
                headerColor,
                listener = newsRouter
            ),
            ShowRatingSectionDelegate(
                imageLoader,
                object : ShowRouter {
                    // Rejecting the recommendation is routed through the view model, while a show
                    // click navigates directly.
                    override fun openShow(showId: Int) {
                        viewModel.rejectRecommendation(showId)
                    }

                    // Unlike openShow, a show click navigates directly, passing the image hash to
                    // dispatchOpenShow, which hands back the screen for router.navigateTo.
                    override fun onShowClick(showId: Int, showImageHash: String?) {
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            preferences.isAdaptiveColorsEnabled,
                            showId,
                            imageLoader,
                            showImageHash,
                            "new_tab_new"
                        ) { router.navigateTo(it) }
                    }
                },
                backgroundColor = headerColor
            ),
            SpacerDelegate(),
            LoadingErrorDelegate(onLoadMoreClicked = { viewModel.onRetryClick() }),
            StorySectionDelegate(imageLoader, headerColor) { id ->
                if (id == 0) {
                    // A story id of 0 is a special case. In test mode it opens a movie screen with
                    // fixed arguments; otherwise it opens a fixed show and image through
                    // dispatchOpenShow with an extra true flag. Any other id opens the story
                    // screen for that id.
                    if (preferences.isTestModeEnabled) {
                        router.navigateTo(Screens.movieScreen(analytics, "new_tab_new", 482, null, true))
                    } else {
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            preferences.isAdaptiveColorsEnabled,
                            1,
                            imageLoader,
                            "073db039e64c1d43e75b9f69952b661a",
                            "new_tab_new",
                            true
                        ) { router.navigateTo(it) }
                    }
                } else {
                    router.navigateTo(Screens.storyScreen(analytics, "new_tab_new", id))
                }
            },
            ProAsGiftDelegate(object : ProAsGiftDelegate.ProAsGiftListener {
                // The primary action logs an event and opens the buy-pro screen with false; the
                // secondary action logs an event and asks the view model to close the gift banner.
                override fun onPrimaryClick() {
                    analytics.logStartScreen()
                    router.navigateTo(Screens.buyProScreen(analytics, "new_tab_new", false))
                }

                override fun onSecondaryClick() {
                    analytics.logGalleryOpened()
                    viewModel.closeBannerProAsGift()
                }
            }),
            BannerDelegate(imageLoader, object : BannerDelegate.BannerListener {
                // A tag click is logged with its source and then closes the banner for that same
                // tag.
                override fun onTagClick(tag: String) {
                    analytics.logTagFrom(tag, "new_tab_new")
                    viewModel.closeBanner(tag)
                }

                // A link is logged first and then opened through openLinkWithRouter, which
                // receives the router, source, link, adaptive color setting, image loader and
                // analytics.
                override fun onLinkClick(tag: String, link: String) {
                    analytics.logTagSource(tag, "new_tab_new")
                    openLinkWithRouter(
                        router,
                        "new_tab_new",
                        link,
                        preferences.isAdaptiveColorsEnabled,
                        imageLoader,
                        analytics
                    )
                }
            }),
            AuthorizationDelegate(object : AuthorizationDelegate.AuthorizationListener {
                // Sign-in and sign-up log different events but reach the same authorization host
                // screen, differing only in the openSignUp flag.
                override fun onSignIn() {
                    analytics.logFromScreen("new_tab_new")
                    openTab(false)
                }

                override fun onSignUp() {
                    analytics.logFromOnly("new_tab_new")
                    openTab(true)
                }
            })
        ) {
            // Only news items have an image to preload
            override fun getPreloadItem(position: Int): String? {
                // Rows that are not UiNewsItem return null, so only news images are preloaded; the
                // URL is built from the item's image type, size and hash.
                val item = getItem(position) as? UiNewsItem ?: return null
                return ImageUrlBuilder.buildUrl(item.imageType, item.imageSize, item.imageHash)
            }
        }
    }

    override fun call() {
        // The Callback's call() only forwards to the view model's close handler.
        viewModel.onCloseClick()
    }

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The orientation is read from newConfig, the configuration being applied, and not from
        // resources.
        viewModel.updateOrientation(ScreenOrientation.fromCode(newConfig.orientation))
    }

    private fun openTab(openSignUp: Boolean) {
        // The source tag and the openSignUp flag are passed to the authorization host screen.
        router.navigateTo(Screens.authorizationHostScreen(analytics, "new_tab_new", openSignUp))
    }

    private fun showSnackbar(showId: Int) {
        // The snackbar stays up for the long duration. Its action calls undoRejectRecommendation
        // with the same show id that was rejected.
        Snackbar.make(binding.root, R.string.now_your_show, Snackbar.LENGTH_LONG)
            .setAction(R.string.now_your_show_btn) {
                viewModel.undoRejectRecommendation(showId)
            }
            // Keeps the snackbar above the bottom navigation bar when it is present
            .setAnchorView(
                ((parentFragment as? NewFragment)
                    ?.parentFragment as? TabContainerFragment)
                    ?.parentFragment?.let {
                        // The anchor lookup climbs three parent levels, NewFragment, then
                        // TabContainerFragment, then BottomNavigationFragment. If any level has
                        // another type, the chain yields null and the snackbar is shown without an
                        // anchor.
                        it as? BottomNavigationFragment
                    }?.bottomNav
            )
            .show()
    }
}

/*
 * Shows one news article: its HTML body is rendered in a web view styled with the current theme
 * colors, and below it a list shows reactions, a comments entry and related news, or a single
 * loading or error item. The article id and alias come from the arguments in onCreate, and the
 * view model is built from them. onViewCreated sets up toolbar, list, colors and web view, then
 * observes the view model's state, page HTML and one-off events. In the Data state, list items are
 * submitted only once the web view reports its content displayed, so the list never appears below
 * an empty page.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import app.diff.ListDelegationAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.ui.base.BackPressHandler
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.adapters.CommentsDelegate
import app.ui.adapters.EmotionsAdapterDelegate
import app.ui.adapters.ErrorAdapterDelegate
import app.ui.adapters.NewsFeedItemDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.getColorFromResource
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showShortToast
import app.utils.DrareRioUriParser
import app.utils.ThemeManager
import app.utils.UrlFactory
import app.utils.resolveThemeColor
import app.utils.toHexString
import app.utils.toRgbString
import app.content.ImageLoader
import app.router.NewsRouter
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.ContentId
import app.ui.model.UiNewsCategory
import com.bumptech.glide.util.ViewPreloadSizeProvider
import items.ErrorItem
import kotlinx.coroutines.launch
import app.model.ContentType
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentNewsArticleBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.navigation.screens.Screens
import ui.headers.SimpleHeaderDelegate
import webview.VideoEnabledWebChromeClient

class NewsArticleFragment : BaseFragment(R.layout.fragment_news_article), BackPressHandler {

    /**
     * Filled from the arguments in onCreate, staying 0 and null when none are given; the view
     * model factory reads both, so they must be set before viewModel is first accessed.
     */
    private var newsId: Int = 0
    private var contentAlias: String? = null

    private var title: String? = null
    /**
     * Same view as binding.webView, stored by setupWebView; the lifecycle callbacks go through
     * this nullable reference, so they do nothing before setup.
     */
    private var webView: VideoEnabledWebView? = null
    /**
     * Both menu items are assigned in setupToolbar, and handleState and the web view client use
     * them, so setupToolbar has to run before setupWebView and observeViewModel.
     */
    private lateinit var menuItemShare: MenuItem
    private lateinit var menuItemProgress: MenuItem
    private lateinit var adapter: ListDelegationAdapter

    private val binding by viewBinding(FragmentNewsArticleBinding::bind)
    override fun getDialogThemeId(): Int = R.color.surface
    override fun getNavigationBarColorId(): Int = R.color.bg

    override val shouldUseLightStatusBar: Boolean
        get() = !ThemeManager.isNightMode()

    /**
     * Set by loadColors: the hex values go straight into CSS, and the rgb ones are wrapped in
     * rgba() by buildHtml; they stay empty until loadColors runs, so it must run before any page
     * is built.
     */
    private var surfaceColor: String = ""
    private var textColorPrimary: String = ""
    private var whiteAndBlackColor: String = ""
    private var accentColor: String = ""
    private var accentedBgTransparentColor: String = ""

    /**
     * Koin builds the view model with the id and alias as constructor parameters.
     */
    private val viewModel: NewsArticleViewModel by viewModel { parametersOf(newsId, contentAlias) }
    private val imageLoader: ImageLoader by inject { parametersOf(this@NewsArticleFragment) }

    override fun isStatusBarColorEnabled(): Boolean = true

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            newsId = it.getInt(ARG_NEWS_ID)
            contentAlias = it.getString(ARG_NEWS_CONTENT_ALIAS)
        }
    }

    /**
     * The order matters: the adapter must exist before the list uses it, the colors before any
     * HTML is built, and the menu items and web view before the state observers fire.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()
        setupToolbar()

        setupAdapter()
        setupRecyclerView()
        // Load colors
        loadColors(requireActivity())

        setupWebView()
        setupRefresh()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        webView?.onPause()

        isCustomViewShowing()

        super.onPause()
    }

    override fun onDestroyView() {
        webView?.destroy()
        super.onDestroyView()
    }

    /**
     * Reports the back press as handled only while the chrome client is showing a full-screen
     * custom view.
     */
    override fun onBackPressed(): Boolean = isCustomViewShowing()

    private fun openAuthorization() {
        router.navigateTo(Screens.authorizationHostScreen(analytics, "news", openSignUp = false))
    }

    /**
     * Loading and Failure stretch the list to full height so its single centered item fills the
     * screen, and hide the web view; Data shrinks the list to wrap its content beneath the
     * article.
     */
    private fun handleState(state: NewsArticleState) {
        when (state) {
            NewsArticleState.Loading -> {
                // Pull-to-refresh is disabled while loading, so a second refresh can't start.
                binding.swipeToRefresh.isRefreshing = false
                binding.swipeToRefresh.isEnabled = false
                menuItemProgress.isVisible = false

                binding.rvRelatedNews.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding.rvRelatedNews.isVisible = true

                binding.webView.isInvisible = true
                adapter.submitList(listOf(CenterProgressItem))
            }
            is NewsArticleState.Failure -> {
                binding.swipeToRefresh.isRefreshing = false
                // On failure, only the reload button in the list can retry.
                binding.swipeToRefresh.isEnabled = false

                binding.rvRelatedNews.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding.rvRelatedNews.isVisible = true

                binding.webView.isInvisible = true

                adapter.submitList(
                    listOf(
                        when (state.error) {
                            // Restricted content only shows its message. Every other error offers
                            // a reload, with details only in tester mode.
                            DrareRioError.CONTENT_RESTRICTED -> ErrorItem(state.error)
                            else -> CenterReloadButtonItem(state.error, preferences.isTestModeEnabled)
                        }
                    )
                )
            }
            is NewsArticleState.Data -> {
                binding.swipeToRefresh.isEnabled = true
                // Mirrors the flag, so the spinner stops once a refresh started by pull-to-refresh
                // ends.
                binding.swipeToRefresh.isRefreshing = state.isSwipeToRefreshLoading

                binding.webView.isVisible = true

                binding.rvRelatedNews.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                binding.rvRelatedNews.isVisible = true

                title = state.newsArticle.title
                menuItemShare.isVisible = true

                // If the page isn't displayed yet, the items are submitted later by
                // onWebContentDisplayed, which reads the same state.
                if (binding.webView.isContentDisplayed()) {
                    adapter.submitList(state.items)
                }
            }
        }
    }

    private fun shareArticle() {
        // Records the share, then builds the message from the web base URL and the article id.
        analytics.analytics.trackContentShare(ContentId(newsId, ContentId.ContentType.NEWS))
        router.navigateTo(Screens.shareTextAction(getString(
            R.string.news_article_share_message,
            UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).toString(),
            newsId
        )))
    }

    /**
     * Pads each view with window insets; the full-screen video container consumes its insets so
     * they aren't passed on.
     */
    private fun setupInsets() {
        binding.appbar.applyInsetter {
            type(false, false, true, false, false, true) {
                padding(false, true)
            }
        }
        binding.nestedScrollView.applyInsetter {
            type(false, true) {
                padding(false, false, false, true)
            }
        }
        binding.swipeToRefresh.applyInsetter {
            type(false, true, true, false, false, true) {
                padding(false, false, false, false, true)
            }
        }
        binding.flFullScreenVideo.applyInsetter {
            consume(true)
            type(false, true) {
                padding(false, false, false, false, true)
            }
        }
    }

    /**
     * Checked only on API 26 and above; otherwise, or if the chrome client is some other type, the
     * result is false.
     */
    private fun isCustomViewShowing() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (webView?.webChromeClient as? VideoEnabledWebChromeClient)?.isCustomViewShowing ?: false
    } else {
        false
    }

    /**
     * fullScroll scrolls up, and scrollTo(0, 0) then puts the position exactly at the top.
     */
    private fun scrollToTop() {
        binding.nestedScrollView.fullScroll(
            View.FOCUS_UP
        )
        binding.nestedScrollView.scrollTo(0, 0)
    }

    /**
     * Hands the events back to the view model with consumeEvents, then acts on each: an error
     * shows a toast with its title and Refresh opens authorization.
     */
    private fun getEmotions(events: List<NewsArticleEvent>) {
        viewModel.consumeEvents(events)

        for (event in events) {
            when(event) {
                is NewsArticleEvent.Error -> showShortToast(event.error.titleRes)
                // Sent when an action needs an account.
                NewsArticleEvent.Refresh -> {
                    openAuthorization()
                }
            }
        }
    }

    /**
     * The delegates together cover every item type the state can send: placeholders, reactions,
     * header, comments entry and related news.
     */
    private fun setupAdapter() {
        val errorAdapterDelegate = ErrorAdapterDelegate()

        val loadingAdapterDelegate = ProgressAdapterDelegate()

        // The reload button calls refreshNews, unlike pull-to-refresh, which calls
        // refreshNewsWithLoading.
        val reloadAdapterDelegate = ReloadButtonDelegate(onReloadButtonClick = { viewModel.refreshNews() })

        // Each reaction toggle goes to the view model with its id and new selection state.
        val emotionsAdapterDelegate =
            EmotionsAdapterDelegate({ id: Int, selected: Boolean ->
                viewModel.setEmotion(id, selected)

                false
            }, null, false)

        val titleAdapterDelegate = SimpleHeaderDelegate()

        val commentAdapterDelegate = CommentsDelegate(object : CommentsDelegate.CommentsClickListener {
            override fun onCommentsClick(contentId: Int, isSoonEpisode: Boolean, contentAlias: String?) {
                analytics.analytics.trackCommentsOpen(ContentType.NEWS)

                router.navigateTo(Screens.commentsScreen(
                    analytics, "news",
                    ContentType.NEWS, contentId, contentAlias
                ))
            }
        })

        // openNews opens the comments screen for that article, and openNewsContent opens another
        // article screen.
        val relatedAdapterDelegate = NewsFeedItemDelegate(
            ViewPreloadSizeProvider(),
            imageLoader,
            object : NewsRouter {
                override fun openNews(newsId: Int, alias: String) {
                    router.navigateTo(Screens.commentsScreen(analytics, "news", ContentType.NEWS, newsId, alias))
                }

                override fun openNewsContent(newsId: Int, contentAlias: String) {
                    router.navigateTo(Screens.newsArticleScreen(analytics, "news", newsId, contentAlias))
                }
            },
        )

        adapter = ListDelegationAdapter(
            errorAdapterDelegate, loadingAdapterDelegate,
            reloadAdapterDelegate, emotionsAdapterDelegate,
            titleAdapterDelegate, commentAdapterDelegate,
            relatedAdapterDelegate)
    }

    /**
     * The three theme attributes become hex strings, and the two resource colors become rgb
     * strings for use inside rgba().
     */
    private fun loadColors(context: Context) {
        surfaceColor = toHexString(
            resolveThemeColor(context, R.attr.colorSurface)
        )

        accentColor = toHexString(
            resolveThemeColor(context, R.attr.colorPrimary)
        )

        textColorPrimary = toRgbString(
            Color(getColorFromResource(R.color.textColorPrimary)).toArgb()
        )

        accentedBgTransparentColor = toRgbString(
            Color(getColorFromResource(R.color.primaryTransparentDisabled)).toArgb()
        )

        whiteAndBlackColor = toHexString(
            resolveThemeColor(context, R.attr.contrastColor)
        )
    }

    private fun setupRecyclerView() {
        binding.rvRelatedNews.adapter = adapter
    }

    private fun setupRefresh() {
        binding.swipeToRefresh.setOnRefreshListener {
            viewModel.refreshNewsWithLoading()
        }
    }

    /**
     * The navigation icon leaves the screen, a tap on the toolbar scrolls the article to the top,
     * and the share and progress items are looked up after the menu is inflated.
     */
    private fun setupToolbar() {
        binding.toolbar.apply {
            setNavigationOnClickListener {
                router.exit()
            }
            setOnClickListener {
                scrollToTop()
            }

            inflateMenu(R.menu.menu_share_news_article)
            menuItemShare = menu.findItem(R.id.share)
            menuItemProgress = menu.findItem(R.id.progress)
            // The progress item shows a spinner layout as its action view; it is visible only
            // while a page is loading.
            menuItemProgress.setActionView(R.layout.item_progress)

            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.share -> shareArticle()
                }
                // The listener returns true for every item, handled or not.
                true
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView() {
        with(binding.webView) {
            webView = this@with
            // Shows the toolbar progress between a page starting and finishing.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    menuItemProgress.isVisible = false
                }

                override fun onPageStarted(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                    menuItemProgress.isVisible = true
                }

                // Every link navigation is handled by the app and true is returned, so the web
                // view never navigates itself; a URL that OkHttp can't parse is passed on as null.
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String?,
                ): Boolean {
                    this@NewsArticleFragment.openLinkWithRouter(
                        router,
                        "news",
                        url?.toHttpUrlOrNull()
                            ?.let { it.normalizeUrlOf().toString() },
                        preferences.isAdaptiveColorsEnabled, imageLoader, analytics
                    )
                    return true
                }
            }

            // The chrome client gets the refresh layout, full-screen container and app bar, the
            // views it works with for full-screen video.
            webChromeClient = VideoEnabledWebChromeClient(
                binding.swipeToRefresh, binding.flFullScreenVideo,
                binding.appbar, activity,
            )

            // Compose's Color takes channels from 0 to 255 here, so alpha 1 gives an almost fully
            // transparent black.
            setBackgroundColor(
                Color(0, 0, 0, 1).toArgb()
            )

            settings.apply {
                javaScriptEnabled = true
                defaultTextEncodingName = "utf-8"
            }

            isHorizontalScrollBarEnabled = false

            // Compatibility mode lets the page load some insecure resources within a secure page,
            // under the web view's own rules.
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            settings.domStorageEnabled = true

            // Move events are consumed here and don't reach the web view
            setOnTouchListener { _, event ->
                event.action == MotionEvent.ACTION_MOVE
            }

            // An image tap opens the image detail screen for that URL, launched in the fragment's
            // lifecycle scope.
            onImageClickListener = { imageUrl ->
                lifecycleScope.launch {
                    router.navigateTo(Screens.imageDetailScreen(
                        analytics, "news", imageUrl, true)
                    )
                }
            }

            // Fires when the page content is shown; it triggers the list submission that
            // handleState holds back.
            onWebViewContentDisplayListener = {
                onWebContentDisplayed()
            }
        }

    }

    // Links to own domains are opened on the web host
    private fun HttpUrl.normalizeUrlOf(): HttpUrl =
        if (DrareRioUriParser.isDrareRioHost(android.net.Uri.parse(toString()))) {
            newBuilder().host(UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).host).build()
        } else {
            this
        }

    /**
     * Reads the latest state directly; if it isn't Data yet, nothing happens here and handleState
     * submits the items when Data arrives.
     */
    private fun onWebContentDisplayed() {
        val state = viewModel.state.value

        if(state is NewsArticleState.Data) {
            adapter.submitList(state.items)
        }
    }

    /**
     * Puts a style block of CSS variables before the article HTML, then edits embedded music
     * player URLs.
     */
    private fun buildHtml(
        category: UiNewsCategory?,
        content: String
    ): String {
        // A null category or alias never equals "blog", so such articles get the full-width image
        // layout.
        val isBlog = category?.alias.equals(
            "blog", ignoreCase = true)

        // Blog images keep their natural width; other articles use the negativeMargin and
        // fullWidth variables, which this block references but doesn't define.
        val html = """
            <style>
            :root {
               --accent-color: $accentColor;
               --accented-bg-transparent-color: rgba($accentedBgTransparentColor);
               --text-color-primary: rgba($textColorPrimary);
               --surface-color: $surfaceColor;
               --white-and-black-color: $whiteAndBlackColor;
              
               --image-margin-left: ${if (isBlog) "0" else "var(--negativeMargin)"};
               --image-width: ${if (isBlog) "auto" else "var(--fullWidth)"};
               --image-max-width: ${if (isBlog) "100%" else "var(--fullWidth)"};
            }
            </style>
            """.trimIndent() + content

        // Passes the surface color to embedded Yandex Music players
        return Regex("<iframe.*?src=.*?music.yandex.*?iframe.*?/\\d+/.*?/").replace(html) { matchResult ->
            matchResult.value + surfaceColor + "/"
        }
    }

    /**
     * Null content loads nothing; the web base URL makes relative links and resources resolve
     * against the site.
     */
    private fun loadContent(newsCategory: UiNewsCategory?, content: String?) {
        content?.let { html ->
            webView?.loadDataWithBaseURL(
                UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).toString(),
                buildHtml(newsCategory, html),
                "text/html; charset=utf-8",
                null,
                null
            )
        }
    }

    /**
     * Each flow is observed as LiveData tied to the view lifecycle, so observers stop when the
     * view is destroyed and restart with a new view.
     */
    private fun observeViewModel() {
        viewModel.state
            .asLiveData()
            .observe(viewLifecycleOwner) { state ->
                handleState(state)
            }

        // The pair holds the category and the HTML; a null pair gives null content, so loadContent
        // skips it.
        viewModel.webViewHtmlState
            .asLiveData()
            .observe(viewLifecycleOwner) { result ->
                loadContent(
                    newsCategory = result?.first,
                    content = result?.second
                )
            }

        viewModel.events
            .asLiveData()
            .observe(viewLifecycleOwner) { events ->
                getEmotions(events)
            }

        // Links the view model's refresher to the view lifecycle.
        viewModel.screenRefresher
            .attach(viewLifecycleOwner)
    }

    companion object {
        /**
         * A blank or null alias is left out of the arguments, so the view model then gets null.
         */
        fun newInstance(newsId: Int, contentAlias: String?) = NewsArticleFragment().apply {
            arguments = Bundle().also { bundle ->
                bundle.putInt(ARG_NEWS_ID, newsId)
                if (!contentAlias.isNullOrBlank())
                    bundle.putString(ARG_NEWS_CONTENT_ALIAS, contentAlias)
            }
        }

        private const val ARG_NEWS_ID = "ARG_NEWS_ID"
        private const val ARG_NEWS_CONTENT_ALIAS = "ARG_NEWS_CONTENT_ALIAS"
    }
}

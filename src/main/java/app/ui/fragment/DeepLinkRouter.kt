/*
 * Activity extensions that set system bar appearance, show the soft keyboard and route URLs to
 * Cicerone screens. handleDeepLink normalizes the URL, asks DrareRioUriParser what kind of link it
 * is, and hands it to one private handler per kind. Each handler extracts an id from the URI. It
 * then either resets the stack to a new root at bottom navigation (withNavigation) or adds to the
 * current stack. Most id-based handlers fall back to openInnerLink when no id can be parsed. URLs
 * on other hosts go to openExternalLink.
 */
package app.ui.fragment

import ru.drarerio.app.R
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.analytics.DrareRioAnalytics
import app.content.ImageLoader
import app.model.ContentType
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.utils.DrareRioUriParser
import com.github.terrakok.cicerone.Router

/**
 * Toggles the light status bar bit in the decor view's system UI visibility and leaves every other
 * bit as it was.
 */
fun Activity.setLightStatusBar(enabled: Boolean) {
    if (enabled) {
        addSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    } else {
        clearSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }
}

/**
 * Uses the same read-modify-write as setLightStatusBar, applied to the navigation bar's light
 * flag.
 */
fun Activity.setLightNavigationBar(enabled: Boolean) {
    if (enabled) {
        addSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    } else {
        clearSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    }
}

/**
 * Reads the current flags first, so setting one bit never clears bits set elsewhere.
 */
private fun Activity.addSystemUiFlag(flag: Int) {
    val flags = window.decorView.systemUiVisibility
    window.decorView.systemUiVisibility = flags or flag
}

private fun Activity.clearSystemUiFlag(flag: Int) {
    val flags = window.decorView.systemUiVisibility
    // Clears only the given bit. With flags 0b0110 and flag 0b0010, flag.inv() keeps every bit but
    // that one, so the result is 0b0100.
    window.decorView.systemUiVisibility = flags and flag.inv()
}

/**
 * Asks the input method service to show the keyboard for this EditText with SHOW_IMPLICIT; nothing
 * here gives the field focus first.
 */
fun Activity.showSoftKeyboard(editText: EditText) {
    val inputMethodManager = getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    inputMethodManager.showSoftInput(
        editText,
        InputMethodManager.SHOW_IMPLICIT
    )
}

/**
 * Returns false only when url is null. Every non-null url is routed somewhere and yields true,
 * even when the chosen handler ends up not navigating.
 */
fun Activity.handleDeepLink(
    router: Router,
    fromScreen: String,
    url: String?,
    isEnableAdaptiveColors: Boolean,
    imageLoader: ImageLoader?,
    analytics: DrareRioAnalytics,
    fromDeepLink: Boolean,
    withNavigation: Boolean
): Boolean {
    val uri = url?.let { Uri.parse(it) }?.normalizeScheme() ?: return false
    when {
        DrareRioUriParser.isDrareRioHost(uri) -> {
            // Branches are tested top to bottom and the first true one wins, so a URL that matches
            // several predicates goes to the earliest; reordering them changes routing.
            when {
                DrareRioUriParser.isViewUrl(uri) || DrareRioUriParser.isNewsViewUrl(uri) -> {
                    // Only this handler receives isEnableAdaptiveColors and imageLoader; none of
                    // the other routes uses them.
                    handleGalleryLink(
                        this,
                        router,
                        uri,
                        isEnableAdaptiveColors,
                        imageLoader,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                DrareRioUriParser.isEpisodeViewUrl(uri) -> handleEpisodeLink(
                    this,
                    router,
                    uri,
                    analytics,
                    fromScreen,
                    fromDeepLink,
                    withNavigation
                )

                // All six comment-related patterns share one handler, which checks them again to
                // choose between episode, news and movie comments.
                DrareRioUriParser.isEpisodeCommentIdUrl(uri) || DrareRioUriParser.isNewsCommentIdUrl(uri) || DrareRioUriParser.isMovieCommentIdUrl(uri) ||
                    DrareRioUriParser.isEpisodeCommentsUrl(uri) || DrareRioUriParser.isNewsCommentsUrl(uri) || DrareRioUriParser.isMovieCommentsUrl(uri) -> {
                    handleCommentLink(
                        this,
                        router,
                        uri,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                DrareRioUriParser.isMovieUrl(uri) -> {
                    handleMovieLink(
                        this,
                        router,
                        uri,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                DrareRioUriParser.isNewsUrl(uri) -> {
                    handleNewsLink(
                        this,
                        router,
                        uri,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                DrareRioUriParser.isReservedPathUrl(uri) -> {
                    handleStringLink(
                        this,
                        router,
                        uri,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                // isCommentsUrl is tested only after the six specific comment patterns above, so
                // handlePairLink gets only the URLs those reject.
                DrareRioUriParser.isCommentsUrl(uri) -> {
                    handlePairLink(
                        this,
                        router,
                        uri,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                DrareRioUriParser.isPeopleProfileUrl(uri) -> {
                    handleListLink(
                        this,
                        router,
                        uri,
                        analytics,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                // A URL passing isProUrl opens Screens.buyProScreen through handleHomeLink; no id
                // is parsed for it.
                DrareRioUriParser.isProUrl(uri) -> {
                    handleHomeLink(
                        analytics,
                        router,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                // Rewards URLs open the achievements screen, and fromDeepLink is not passed along.
                DrareRioUriParser.isRewardsUrl(uri) -> {
                    openDefaultScreen(router, analytics, fromScreen, withNavigation)
                }

                else -> {

                    // A recognized host with no matching path pattern is shown inside the app
                    // through openInnerLink.
                    openInnerLink(
                        router,
                        uri.toString(),
                        analytics,
                        fromDeepLink,
                        withNavigation,
                        fromScreen
                    )
                }
            }
        }

        else -> {
            // Any other host goes to openExternalLink, which gets no fromDeepLink and logs no link
            // type.
            openExternalLink(
                this,
                router,
                uri.toString(),
                analytics,
                withNavigation,
                fromScreen
            )
        }
    }
    return true
}

/**
 * Opens the content's own screen with the comments screen above it, so going back from comments
 * lands on the content. A listing URL (the ...CommentsUrl patterns) uses commentId 0, while a
 * single-comment URL takes its id from the parser.
 */
private fun handleCommentLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    when {
        DrareRioUriParser.isEpisodeCommentIdUrl(uri) || DrareRioUriParser.isEpisodeCommentsUrl(uri) -> {
            val episodeId = DrareRioUriParser.getEpisodeId(uri)
            // Example: an episode comments listing URL gives commentId 0; a comment-id URL gives
            // the parsed id, or null if none can be read.
            val commentId = if (DrareRioUriParser.isEpisodeCommentsUrl(uri)) 0 else DrareRioUriParser.getEpisodeCommentId(uri)
            // If either id is null the branch does nothing. There is no openInnerLink fallback
            // here, and no analytics event is logged.
            if (episodeId != null && commentId != null) {
                analytics.logLinkType("episode_comment")
                val screen = Screens.episodesHostScreen(
                    analytics,
                    from,
                    episodeId
                )
                val commentsScreen = Screens.commentsScreen(
                    analytics = analytics,
                    from = from,
                    type = ContentType.EPISODE,
                    contentId = episodeId,
                    contentAlias = null,
                    commentId = commentId
                )
                if (withNavigation) {
                    // With navigation, the stack is cleared and rebuilt as bottom navigation, then
                    // the episode host, then comments: three screens, the first as root.
                    router.newRootChain(
                        Screens.bottomNavigationScreen(),
                        screen,
                        commentsScreen
                    )
                } else {
                    // Without navigation, the content and comments screens are pushed on top of
                    // the current stack.
                    router.newChain(
                        screen,
                        commentsScreen
                    )
                }
            }
        }

        DrareRioUriParser.isNewsCommentIdUrl(uri) || DrareRioUriParser.isNewsCommentsUrl(uri) -> {
            val newsId = DrareRioUriParser.getNewsId(uri)
            // The news and movie branches repeat the episode pattern with their own ids, link-type
            // labels and content types.
            val commentId = if (DrareRioUriParser.isNewsCommentsUrl(uri)) 0 else DrareRioUriParser.getNewsCommentId(uri)
            if (newsId != null && commentId != null) {
                analytics.logLinkType("news_comment")
                val articleFragment = Screens.newsArticleScreen(
                    analytics,
                    from,
                    newsId,
                    null
                )
                val commentsScreen = Screens.commentsScreen(
                    analytics,
                    from,
                    ContentType.NEWS,
                    newsId,
                    null,
                    commentId
                )
                if (withNavigation) {
                    router.newRootChain(
                        Screens.bottomNavigationScreen(),
                        articleFragment,
                        commentsScreen
                    )
                } else {
                    router.newChain(
                        articleFragment,
                        commentsScreen
                    )
                }
            }
        }

        DrareRioUriParser.isMovieCommentIdUrl(uri) || DrareRioUriParser.isMovieCommentsUrl(uri) -> {
            val movieId = DrareRioUriParser.getMovieId(uri)
            val commentId = if (DrareRioUriParser.isMovieCommentsUrl(uri)) 0 else DrareRioUriParser.getMovieCommentId(uri)
            if (movieId != null && commentId != null) {
                analytics.logLinkType("movie_comment")
                val movieFragment = Screens.movieScreen(
                    analytics,
                    from,
                    movieId,
                    null
                )
                val commentsScreen = Screens.commentsScreen(
                    analytics,
                    from,
                    ContentType.MOVIE,
                    movieId,
                    null,
                    commentId
                )
                if (withNavigation) {
                    router.newRootChain(
                        Screens.bottomNavigationScreen(),
                        movieFragment,
                        commentsScreen
                    )
                } else {
                    router.newChain(
                        movieFragment,
                        commentsScreen
                    )
                }
            }
        }

        else -> {

            activity.openInnerLink(
                router,
                uri.toString(),
                analytics,
                fromDeepLink,
                withNavigation,
                from
            )
        }
    }
}

/**
 * Opens a profile's comments filtered by content type; the login and type come from the URI as one
 * pair. A null pair falls back to openInnerLink.
 */
private fun handlePairLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val pair = DrareRioUriParser.getProfileAndContentType(uri)
    if (pair != null) {
        val (profileName, contentType) = pair
        val commentsScreen = Screens.profileCommentsScreen(
            analytics = analytics,
            from = from,
            login = profileName,
            type = contentType
        )
        if (withNavigation) {
            router.newRootChain(Screens.bottomNavigationScreen(), commentsScreen)
        } else {
            // Here a single screen is pushed with navigateTo rather than as a chain.
            router.navigateTo(commentsScreen)
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Turns a people-profile URL into Screens.personScreen, keyed by the id from getShowId, with an
 * empty string as the last argument.
 */
private fun handleListLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val showId = DrareRioUriParser.getShowId(uri)
    if (showId != null) {
        if (withNavigation) {
            router.newRootChain(
                Screens.bottomNavigationScreen(),
                Screens.personScreen(analytics, from, showId, "")
            )
        } else {
            router.navigateTo(Screens.personScreen(analytics, from, showId, ""))
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Opens the news article for the parsed id, with null as the last screen argument; with no id it
 * falls back to openInnerLink.
 */
private fun handleNewsLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val newsId = DrareRioUriParser.getNewsId(uri)
    if (newsId != null) {
        val newsFragment = Screens.newsArticleScreen(
            analytics,
            from,
            newsId,
            null
        )
        if (withNavigation) {
            router.newRootChain(Screens.bottomNavigationScreen(), newsFragment)
        } else {
            router.navigateTo(newsFragment)
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Passes the path name from getReservedPathName as the login for userProfileScreen; a null name
 * falls back to openInnerLink.
 */
private fun handleStringLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val path = DrareRioUriParser.getReservedPathName(uri)
    if (path != null) {
        val profileScreen = Screens.userProfileScreen(
            analytics,
            from,
            path,
            null,
            null,
            false
        )
        if (withNavigation) {
            router.newRootChain(Screens.bottomNavigationScreen(), profileScreen)
        } else {
            router.navigateTo(profileScreen)
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Opens the movie screen for the parsed movie id, or falls back to openInnerLink when there is
 * none.
 */
private fun handleMovieLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val movieId = DrareRioUriParser.getMovieId(uri)
    if (movieId != null) {
        val movieHostFragment = Screens.movieScreen(
            analytics,
            from,
            movieId,
            null
        )
        if (withNavigation) {
            router.newRootChain(
                Screens.bottomNavigationScreen(),
                movieHostFragment
            )
        } else {
            router.navigateTo(movieHostFragment)
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Opens the episodes host screen for the parsed episode id, or falls back to openInnerLink when
 * there is none.
 */
private fun handleEpisodeLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val episodeId = DrareRioUriParser.getEpisodeId(uri)
    if (episodeId != null) {
        val episodeFragment = Screens.episodesHostScreen(
            analytics,
            from,
            episodeId
        )
        if (withNavigation) {
            router.newRootChain(Screens.bottomNavigationScreen(), episodeFragment)
        } else {
            router.navigateTo(episodeFragment)
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Show links are resolved by ShareHelper.dispatchOpenShowWithNavigation, which hands a screen list
 * to the callback below. The callback, not this function, chooses between resetting the stack and
 * chaining on top of it.
 */
private fun handleGalleryLink(
    activity: Activity,
    router: Router,
    uri: Uri,
    isEnableAdaptiveColors: Boolean,
    imageLoader: ImageLoader?,
    analytics: DrareRioAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val showId = DrareRioUriParser.getViewId(uri)
    if (showId != null) {
        ShareHelper.dispatchOpenShowWithNavigation(
            analytics,
            isEnableAdaptiveColors,
            showId,
            imageLoader,
            null,
            from,
            withNavigation
        ) { screens ->
            if (withNavigation) {
                // The screens array is spread into varargs; newRootChain makes its first element
                // the root of the reset stack.
                router.newRootChain(
                    *screens
                )
            } else {
                router.newChain(
                    *screens
                )
            }
        }
    } else {
        activity.openInnerLink(
            router,
            uri.toString(),
            analytics,
            fromDeepLink,
            withNavigation,
            from
        )
    }
}

/**
 * Resets to bottom navigation plus buyProScreen, or pushes buyProScreen alone, with false as its
 * last argument.
 */
private fun handleHomeLink(
    analytics: DrareRioAnalytics,
    router: Router,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    if (withNavigation) {
        router.newRootChain(
            Screens.bottomNavigationScreen(),
            Screens.buyProScreen(analytics, from, false)
        )
    } else {
        router.navigateTo(Screens.buyProScreen(analytics, from, false))
    }
}

/**
 * Works like openInnerLink, but it builds Screens.openLinkAction instead of the HTML action and
 * logs no link type.
 */
private fun openExternalLink(
    context: Context,
    router: Router,
    link: String?,
    analytics: DrareRioAnalytics,
    withNavigation: Boolean,
    from: String
) {
    try {
        // A null or blank link yields no action, and link!! is reached only after that check has
        // passed.
        val appLinkAction = if (link.isNullOrBlank().not()) {
            Screens.openLinkAction(analytics, link!!)
        } else null
        when {
            appLinkAction != null && withNavigation
            -> router.newRootChain(Screens.bottomNavigationScreen(), appLinkAction)

            appLinkAction != null && !withNavigation -> router.navigateTo(appLinkAction)

            // A blank link with navigation still resets to bottom navigation. A blank link without
            // navigation matches no branch and changes nothing.
            appLinkAction == null && withNavigation
                -> router.newRootScreen(Screens.bottomNavigationScreen())
        }
    } catch (e: ActivityNotFoundException) {
        // If building or applying the action throws ActivityNotFoundException, the user sees a
        // short toast instead of a crash.
        context.showShortToast(R.string.no_activities_for_action, true)
    }
}

/**
 * Resets to bottom navigation plus the achievements screen, or pushes achievements alone, passing
 * null as its last argument.
 */
private fun openDefaultScreen(
    router: Router,
    analytics: DrareRioAnalytics,
    from: String,
    withNavigation: Boolean,
) {
    if (withNavigation) {
        router.newRootChain(
            Screens.bottomNavigationScreen(),
            Screens.achievementsScreen(analytics, from, null)
        )
    } else {
        router.navigateTo(Screens.achievementsScreen(analytics, from, null))
    }
}

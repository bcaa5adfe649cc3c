package app.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.analytics.AppAnalytics
import app.content.ImageLoader
import app.model.ContentType
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.utils.getEpisodeCommentId
import app.utils.getEpisodeId
import app.utils.getMovieCommentId
import app.utils.getMovieId
import app.utils.getNewsCommentId
import app.utils.getNewsId
import app.utils.getProfileAndContentType
import app.utils.getReservedPathName
import app.utils.getShowId
import app.utils.getViewId
import app.utils.isAppHost
import app.utils.isCommentsUrl
import app.utils.isEpisodeCommentIdUrl
import app.utils.isEpisodeCommentsUrl
import app.utils.isEpisodeViewUrl
import app.utils.isMovieCommentIdUrl
import app.utils.isMovieCommentsUrl
import app.utils.isMovieUrl
import app.utils.isNewsCommentIdUrl
import app.utils.isNewsCommentsUrl
import app.utils.isNewsUrl
import app.utils.isNewsViewUrl
import app.utils.isPeopleProfileUrl
import app.utils.isProUrl
import app.utils.isReservedPathUrl
import app.utils.isRewardsUrl
import app.utils.isViewUrl
import x3.m_2

fun Activity.setLightStatusBar(enabled: Boolean) {
    if (enabled) {
        addSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    } else {
        clearSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }
}

fun Activity.setLightNavigationBar(enabled: Boolean) {
    if (enabled) {
        addSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    } else {
        clearSystemUiFlag(SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    }
}

private fun Activity.addSystemUiFlag(flag: Int) {
    val flags = window.decorView.systemUiVisibility
    window.decorView.systemUiVisibility = flags or flag
}

private fun Activity.clearSystemUiFlag(flag: Int) {
    val flags = window.decorView.systemUiVisibility
    window.decorView.systemUiVisibility = flags and flag.inv()
}

fun Activity.showSoftKeyboard(editText: EditText) {
    val inputMethodManager = getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    inputMethodManager.showSoftInput(
        editText,
        InputMethodManager.SHOW_IMPLICIT
    )
}

fun Activity.handleDeepLink(
    router: m_2,
    fromScreen: String,
    url: String?,
    isEnableAdaptiveColors: Boolean,
    imageLoader: ImageLoader?,
    analytics: AppAnalytics,
    fromDeepLink: Boolean,
    withNavigation: Boolean
): Boolean {
    val uri = url?.let { Uri.parse(it) }?.normalizeScheme() ?: return false
    when {
        uri.isAppHost() -> {
            when {
                uri.isViewUrl() || uri.isNewsViewUrl() -> {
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

                uri.isEpisodeViewUrl() || uri.isEpisodeCommentsUrl() -> handleEpisodeLink(
                    this,
                    router,
                    uri,
                    analytics,
                    fromScreen,
                    fromDeepLink,
                    withNavigation
                )

                uri.isEpisodeCommentIdUrl() || uri.isNewsCommentIdUrl() || uri.isMovieCommentIdUrl() -> {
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

                uri.isMovieUrl() || uri.isMovieCommentsUrl() -> {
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

                uri.isNewsUrl() || uri.isNewsCommentsUrl() -> {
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

                uri.isReservedPathUrl() -> {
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

                uri.isCommentsUrl() -> {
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

                uri.isPeopleProfileUrl() -> {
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

                uri.isProUrl() -> {
                    handleHomeLink(
                        analytics,
                        router,
                        fromScreen,
                        fromDeepLink,
                        withNavigation
                    )
                }

                uri.isRewardsUrl() -> {
                    openDefaultScreen(router, analytics, fromScreen, withNavigation)
                }

                else -> {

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

private fun handleCommentLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    when {
        uri.isEpisodeCommentIdUrl() -> {
            val episodeId = uri.getEpisodeId()
            val commentId = uri.getEpisodeCommentId()
            if (episodeId != null && commentId != null) {
                analytics.trackDeepLinkOpened("episode_comment")
                val screen = Screens.episodesHostScreen(
                    analytics,
                    from,
                    episodeId
                )
                val commentsScreen = Screens.commentsScreen(
                    analytics = analytics,
                    currentScreen = from,
                    contentType = ContentType.EPISODE,
                    showId = episodeId,
                    seasonNumber = null,
                    commentId = commentId
                )
                if (withNavigation) {
                    router.f(
                        Screens.bottomNavigationScreen(),
                        screen,
                        commentsScreen
                    )
                } else {
                    router.e(
                        screen,
                        commentsScreen
                    )
                }
            }
        }

        uri.isNewsCommentIdUrl() -> {
            val newsId = uri.getNewsId()
            val commentId = uri.getNewsCommentId()
            if (newsId != null && commentId != null) {
                analytics.trackDeepLinkOpened("news_comment")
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
                    router.f(
                        Screens.bottomNavigationScreen(),
                        articleFragment,
                        commentsScreen
                    )
                } else {
                    router.e(
                        articleFragment,
                        commentsScreen
                    )
                }
            }
        }

        uri.isMovieCommentIdUrl() -> {
            val movieId = uri.getMovieId()
            val commentId = uri.getMovieCommentId()
            if (movieId != null && commentId != null) {
                analytics.trackDeepLinkOpened("movie_comment")
                val movieFragment = Screens.movieHostScreen(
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
                    router.f(
                        Screens.bottomNavigationScreen(),
                        movieFragment,
                        commentsScreen
                    )
                } else {
                    router.e(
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

private fun handlePairLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val pair = uri.getProfileAndContentType()
    if (pair != null) {
        val (profileName, contentType) = pair
        val commentsScreen = Screens.profileCommentsScreen(
            analytics = analytics,
            currentScreen = from,
            userName = profileName,
            contentType = contentType
        )
        if (withNavigation) {
            router.f(Screens.bottomNavigationScreen(), commentsScreen)
        } else {
            router.d(commentsScreen)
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

private fun handleListLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val showId = uri.getShowId()
    if (showId != null) {
        if (withNavigation) {
            router.f(
                Screens.bottomNavigationScreen(),
                Screens.personScreen(analytics, from, showId, "")
            )
        } else {
            router.d(Screens.personScreen(analytics, from, showId, ""))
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

private fun handleNewsLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val newsId = uri.getNewsId()
    if (newsId != null) {
        val newsFragment = Screens.newsArticleScreen(
            analytics,
            from,
            newsId,
            null
        )
        if (withNavigation) {
            router.f(Screens.bottomNavigationScreen(), newsFragment)
        } else {
            router.d(newsFragment)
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

private fun handleStringLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val path = uri.getReservedPathName()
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
            router.f(Screens.bottomNavigationScreen(), profileScreen)
        } else {
            router.d(profileScreen)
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

private fun handleMovieLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val movieId = uri.getMovieId()
    if (movieId != null) {
        val movieHostFragment = Screens.movieHostScreen(
            analytics,
            from,
            movieId,
            null
        )
        if (withNavigation) {
            router.f(
                Screens.bottomNavigationScreen(),
                movieHostFragment
            )
        } else {
            router.d(movieHostFragment)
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

private fun handleEpisodeLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val episodeId = uri.getEpisodeId()
    if (episodeId != null) {
        val episodeFragment = Screens.episodesHostScreen(
            analytics,
            from,
            episodeId
        )
        if (withNavigation) {
            router.f(Screens.bottomNavigationScreen(), episodeFragment)
        } else {
            router.d(episodeFragment)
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

private fun handleGalleryLink(
    activity: Activity,
    router: m_2,
    uri: Uri,
    isEnableAdaptiveColors: Boolean,
    imageLoader: ImageLoader?,
    analytics: AppAnalytics,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    val showId = uri.getViewId()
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
                router.f(
                    *screens
                )
            } else {
                router.e(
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

private fun handleHomeLink(
    analytics: AppAnalytics,
    router: m_2,
    from: String,
    fromDeepLink: Boolean,
    withNavigation: Boolean
) {
    if (withNavigation) {
        router.f(
            Screens.bottomNavigationScreen(),
            Screens.buyProScreen(analytics, from, false)
        )
    } else {
        router.d(Screens.buyProScreen(analytics, from, false))
    }
}

private fun openExternalLink(
    context: Context,
    router: m_2,
    link: String?,
    analytics: AppAnalytics,
    withNavigation: Boolean,
    from: String
) {
    try {
        val appLinkAction = if (link.isNullOrBlank().not()) {
            Screens.openLinkAction(analytics, link!!)
        } else null
        when {
            appLinkAction != null && withNavigation
            -> router.f(Screens.bottomNavigationScreen(), appLinkAction)

            appLinkAction != null && !withNavigation -> router.d(appLinkAction)

            appLinkAction == null && withNavigation
                -> router.g(Screens.bottomNavigationScreen())
        }
    } catch (e: ActivityNotFoundException) {
        context.showShortToast(R.string.no_activities_for_action, true)
    }
}

private fun openDefaultScreen(
    router: m_2,
    analytics: AppAnalytics,
    from: String,
    withNavigation: Boolean,
) {
    if (withNavigation) {
        router.f(
            Screens.bottomNavigationScreen(),
            Screens.achievementsScreen(analytics, from, null)
        )
    } else {
        router.d(Screens.achievementsScreen(analytics, from, null))
    }
}

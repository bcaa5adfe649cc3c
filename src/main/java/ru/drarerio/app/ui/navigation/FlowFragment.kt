/*
 * Hosts the app's top-level navigation container and turns incoming intents into screen
 * transitions. A Cicerone router is taken from the injected ContainerCache under this class's
 * name. A back-press navigator is attached to it in onResume and detached in onPause. Intents
 * published by IntentDispatcher are observed once the view exists and passed to dispatchIntent,
 * which picks recreate, a language-conflict route, a push route, a deep link or the home fallback.
 * Targets open on the current stack when the bottom navigation fragment is present, or else as a
 * new root chain under it.
 */
package ru.drarerio.app.ui.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.content.ImageLoader
import app.navigation.FragmentBackCallback
import app.navigation.screens.Screens
import push.PushType
import app.styles.IntentDispatcher
import app.styles.PendingRouter
import app.ui.base.BackPressHandler
import app.ui.base.ContainerCache
import app.ui.fragment.openLinkWithRouter
import app.utils.RecreateIntents
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.android.ext.android.inject
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseFragment
import kotlin.time.Duration.Companion.seconds

class FlowFragment : BaseFragment(R.layout.fragment_flow), BackPressHandler {

    /**
     * Resolved lazily, but the first read already happens while router is initialised below, so
     * the cache is used during construction.
     */
    private val routerLazy = inject<ContainerCache>()
    /**
     * The loader is built with this fragment as its parameter via createScope, and only when
     * openUri first needs it.
     */
    private val imageLoaderLazy = inject<ImageLoader> { createScope() }
    private val containerName = FlowFragment::class.java.name
    /**
     * Held for the length of the exit hint; its lock state alone tells tryToExit whether an
     * earlier back press is still pending.
     */
    private val mutex = Mutex()
    private val exitDelay = 1.seconds
    private var toast: Toast? = null
    /**
     * Deferred because requireActivity only works once the fragment is attached; the first
     * onResume builds it.
     */
    private val exitCallbackLazy = lazy { createExitCallback() }
    /**
     * Taken once at construction; createContainer asks the cache for the same name on every call,
     * and the navigator holder comes from that container.
     */
    override val router: Router = createContainer().router

    private fun createScope(): ParametersHolder = parametersOf(this)

    private fun createContainer(): Cicerone<Router> = getRouterRegistry().getOrCreate(containerName)

    private fun getRouterRegistry() = routerLazy.value

    private fun getImageLoader() = imageLoaderLazy.value

    private fun getExitCallback() = exitCallbackLazy.value

    private fun createExitCallback(): ExitCallback =
        ExitCallback(this, requireActivity(), childFragmentManager)

    override fun onPause() {
        // Without a navigator, Cicerone keeps commands issued while paused and applies them once
        // onResume sets the navigator again.
        createContainer().getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    private fun getPushType(intent: Intent?): PushType? {
        // A missing intent, missing extras or a missing "pushType" string all give null; the
        // string's mapping is left to PushType.fromValue.
        val intentType = intent?.extras?.getString("pushType") ?: return null
        return PushType.fromValue(intentType)
    }

    private fun handleDeepLink(intent: Intent?) {
        if (intent == null || !isViewAction(intent)) {
            navigateHome()
            return
        }

        val deepLink = Uri.parse(intent.data.toString())
        if (deepLink == null) {
            navigateHome()
            return
        }

        // fromDeepLink is true here, so the source is reported as "deeplink"; a false result from
        // the link opener leads to navigateHome.
        if (!openUri(deepLink, hasBottomNavigationFragment(), true)) {
            navigateHome()
        }
    }

    /**
     * Returns the Boolean from openLinkWithRouter, which callers treat as handled or not;
     * isNavigationOpened is passed inverted.
     */
    private fun openUri(
        uri: Uri,
        isNavigationOpened: Boolean,
        fromDeepLink: Boolean
    ): Boolean {
        val currentRouter = router

        return openLinkWithRouter(
            currentRouter,
            when (fromDeepLink) {
                true -> "deeplink"
                false -> "notification"
            },
            uri.toString(),
            false,
            getImageLoader(),
            analytics,
            fromDeepLink,
            isNavigationOpened.not()
        )
    }

    private fun routePushIntent(intent: Intent?) {
        val type = getPushType(intent) ?: run {
            navigateHome()
            return
        }
        // When the user is not authorized, the push is only logged and no screen is opened.
        if (!preferences.isAuthorized) {
            analytics.logJump()
            return
        }
        // Each branch parses objectId itself; a non-numeric value such as "abc" becomes null
        // through toIntOrNull.
        val objectId = intent?.extras?.getString("objectId")
        // The when is exhaustive over PushType, so a new enum constant needs a branch here.
        when (type) {
            PushType.NEW_EPISODES -> routeEpisode(objectId?.toIntOrNull())
            PushType.NEW_ACHIEVEMENT -> openNotifications()
            PushType.PROMOTIONS -> openPushUrl(intent)
            PushType.NEW_NEWS_REPLY,
            PushType.NEW_MOVIE_REPLY,
            PushType.NEW_EPISODE_REPLY -> routeReplyNotification(
                type = type,
                contentId = objectId?.toIntOrNull()
            )

            PushType.PRO_GIFT -> openGifts()
        }
    }

    private fun routeEpisode(contentId: Int?) {
        // The pending route is cleared before validation, so even a rejected id drops an earlier
        // reply route. Example: objectId "0" parses to 0, fails the positive check and goes to
        // navigateHome.
        PendingRouter.clear()
        if (contentId == null || contentId <= 0) {
            navigateHome()
            return
        }
        openEpisode(contentId)
    }

    private fun routeReplyNotification(type: PushType, contentId: Int?) {
        // A null id returns without opening anything and without touching PendingRouter.
        if (contentId == null) return
        // Only the three reply types map to a content type; the other types are listed so that the
        // when stays exhaustive.
        val contentType = when (type) {
            PushType.NEW_EPISODES,
            PushType.NEW_ACHIEVEMENT,
            PushType.PROMOTIONS,
            PushType.PRO_GIFT -> null

            PushType.NEW_EPISODE_REPLY -> PendingRouter.Route.ContentType.EPISODE
            PushType.NEW_NEWS_REPLY -> PendingRouter.Route.ContentType.NEWS
            PushType.NEW_MOVIE_REPLY -> PendingRouter.Route.ContentType.MOVIE
        }
        if (contentType != null) {
            // The route is stored before the new-comments screen is opened.
            PendingRouter.set(PendingRouter.Route(contentType, contentId))
        }
        openNotificationsScreen()
    }

    /**
     * True when preferences report a language conflict; dispatchIntent checks it before any push
     * or link.
     */
    private fun hasPendingRoute(): Boolean = preferences.hasLanguageConflict

    private fun hasPushType(intent: Intent?): Boolean {
        return getPushType(intent) != null
    }

    private fun isViewAction(intent: Intent?): Boolean = Intent.ACTION_VIEW == intent?.action

    private fun isRecreateAction(intent: Intent?): Boolean = RecreateIntents.RecreateAction == intent?.action

    /**
     * Same shape as the other open helpers: push onto the existing stack when bottom navigation is
     * present, otherwise rebuild the stack with bottom navigation as the root and the target above
     * it.
     */
    private fun openNotifications() {
        if (hasBottomNavigationFragment()) {
            router.navigateTo(
                Screens.achievementsScreen(
                    analytics,
                    "notification",
                    null
                )
            )
        } else {
            router.newRootChain(
                Screens.bottomNavigationScreen(),
                Screens.achievementsScreen(
                    analytics,
                    "notification",
                    null
                )
            )
        }
    }

    private fun openEpisode(episodeId: Int?) {
        episodeId ?: return

        val screen = Screens.episodesHostScreen(analytics, "notification", episodeId)

        if (hasBottomNavigationFragment()) {
            router.navigateTo(screen)
        } else {
            router.newRootChain(Screens.bottomNavigationScreen(), screen)
        }
    }

    private fun openGifts() {
        if (hasBottomNavigationFragment()) {
            router.navigateTo(Screens.giftsScreen(analytics, "notification"))
        } else {
            router.newRootChain(
                Screens.bottomNavigationScreen(),
                Screens.giftsScreen(analytics, "notification")
            )
        }
    }

    /**
     * Reached only from dispatchIntent when hasPendingRoute is true; opens the language screen
     * with the source "main" and false as its flag.
     */
    private fun openMain() {
        if (hasBottomNavigationFragment()) {
            router.navigateTo(
                Screens.languageScreen(
                    analytics,
                    "main",
                    false
                )
            )
        } else {
            router.newRootChain(
                Screens.bottomNavigationScreen(),
                Screens.languageScreen(
                    analytics,
                    "main",
                    false
                )
            )
        }
    }

    private fun openPushUrl(intent: Intent?) {
        // A missing "pushUrl" extra gives a null uri and falls back to navigateHome, as does a URI
        // the opener declines.
        val pushUrl = intent?.extras?.getString("pushUrl")
        val uri = pushUrl?.let(Uri::parse)
        if (uri == null) {
            navigateHome()
            return
        }
        if (!openUri(uri, hasBottomNavigationFragment(), false)) {
            navigateHome()
        }
    }

    private fun navigateHome() {
        if (!hasBottomNavigationFragment()) {
            Screens.bottomNavigationScreen()
        }
    }

    /**
     * Looks only at the direct children of childFragmentManager, not at nested fragments.
     */
    fun hasBottomNavigationFragment(): Boolean =
        childFragmentManager.fragments.any { it is BottomNavigationFragment }

    private fun dispatchIntent(intent: Intent) {
        // Branches are checked in order, so an intent that has both a pushType extra and
        // ACTION_VIEW is routed as a push, and a recreate action comes before everything else.
        when {
            isRecreateAction(intent) -> {
                activity?.recreate()
            }

            hasPendingRoute() -> openMain()
            hasPushType(intent) -> routePushIntent(intent)
            isViewAction(intent) -> handleDeepLink(intent)
            else -> navigateHome()
        }

    }

    private fun openNotificationsScreen() {
        val screen = Screens.newCommentsScreen(analytics, "notification")
        if (hasBottomNavigationFragment()) {
            router.navigateTo(screen)
        } else {
            router.newRootChain(Screens.bottomNavigationScreen(), screen)
        }
    }

    // A second back press while the hint is still shown finishes the activity.
    private fun tryToExit() = lifecycleScope.launchWhenResumed {
        // On the first call the lock is free, so the hint toast is shown and the lock is held for
        // exitDelay (1 s). After that second the lock is released and the next press starts the
        // cycle again.
        if (mutex.isLocked) {
            toast?.cancel()
            toast = null
            activity?.finish()
        } else {
            mutex.withLock {
                toast = Toast.makeText(requireContext(), getString(R.string.base_press_back_to_exit), Toast.LENGTH_LONG)
                toast?.show()

                delay(exitDelay)

                // The toast is cancelled, but the field keeps its reference until the next branch
                // above clears it.
                toast?.cancel()
            }
        }
    }

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isNavigationBarColorEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a fresh creation sets the launch screen as root; on restore the existing child
        // stack is left in place.
        if (savedInstanceState == null) {
            router.newRootScreen(Screens.launchScreen(analytics))
        }
        // Bound to the view lifecycle; each received intent is dispatched before
        // IntentDispatcher.consume is called.
        IntentDispatcher.observe(viewLifecycleOwner) { intent ->
            dispatchIntent(intent = intent)
            IntentDispatcher.consume()
        }
    }

    override fun onResume() {
        super.onResume()

        // getExitCallback builds ExitCallback on the first resume, when the activity is attached,
        // and reuses it afterwards.
        createContainer().getNavigatorHolder().setNavigator(getExitCallback())
    }

    override fun onBackPressed(): Boolean {
        // With no fragment in the container the router exits and the press is reported as handled.
        val currentFragment = childFragmentManager.findFragmentById(R.id.container) ?: return run { router.exit() }
            .let { true }
        // A child that handles back itself stops the press here; otherwise the router exits and
        // true is still returned.
        if (currentFragment is BackPressHandler && currentFragment.onBackPressed()) {
            return true
        }
        router.exit()
        return true
    }

    /**
     * Navigator for R.id.container whose onExit is forwarded to tryToExit rather than closing
     * anything directly.
     */
    private class ExitCallback(
        private val fragment: FlowFragment,
        activity: FragmentActivity,
        manager: FragmentManager,
    ) : FragmentBackCallback(activity, R.id.container, manager) {

        override fun onExit() {
            fragment.tryToExit()
        }
    }
}

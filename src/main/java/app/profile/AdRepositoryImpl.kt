/*
 * Keeps a small cache of preloaded inline banner ads for the remote-config provider, Yandex or
 * AdMob, and hands one out per getSession call. Taking a banner calls clearSession, which
 * schedules a background load. Loads are gated by a semaphore, serialized by a mutex and bounded
 * by a timeout. Each load suspends until the shared listener object resumes it from an SDK
 * callback. The cache lives in a MutableStateFlow updated through compare-and-set loops, and stale
 * entries are dropped and destroyed whenever it is counted or read. In debug builds, load progress
 * and failures are written to a file log and shown as toasts.
 */
package app.profile

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.analytics.FileLogger
import app.analytics.DrareRioAnalytics
import app.api.ApiTarget
import app.env.SessionHolder
import app.env.RemoteConfigRepository
import app.ui.fragment.pxToDp
import app.ui.model.AdProvider
import app.ui.model.BannerViewDelegate
import app.utils.ThemeManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.AdTheme
import com.yandex.mobile.ads.common.ImpressionData
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig

/**
 * Acts as a SessionHolder whose session is one cached banner delegate; clearSession here clears
 * nothing and instead starts a refill for the configured provider.
 */
class AdRepositoryImpl(
    private val remoteConfig: RemoteConfigRepository,
    private val analytics: DrareRioAnalytics,
) : SessionHolder {

    /**
     * Makes each AdType use its testAdUnitId instead of adUnitId when the app runs in debug.
     */
    private val testMode = App.isDebug

    /**
     * Per type, entries are kept oldest first, because addBanner appends and takeBanner drops the
     * head.
     */
    private val bannerCache = MutableStateFlow(emptyMap<AdType, List<AdBannerData>>())

    /**
     * Only loadBanner enforces this bound, by skipping the load once missingCount reaches zero;
     * addBanner appends without checking it.
     */
    private val maxCacheSize = 2

    /**
     * Loads and toasts are launched here, so they run on the main thread, where the banner views
     * get created.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main + Job()
    )

    /**
     * Lets two load coroutines exist at once; because of loadMutex, one loads while the other
     * waits its turn.
     */
    private val loadLimiter = Semaphore(2)

    /**
     * Serializes loadBanner, so the cache count and the target index are read and acted on by one
     * load at a time.
     */
    private val loadMutex =
        Mutex()

    /**
     * A Duration shared by the coroutine timeout in loadBanner and the AdMob HTTP timeout.
     */
    private val timeoutMillis = ApiTarget.DEFAULT.timeout()

    /**
     * Bridges both SDKs' callbacks to the repository; the provider-specific listeners forward into
     * it with the type t and the load index i.
     */
    private val listener = object {
        // Wraps the view and its destroy action in a BannerViewDelegate and caches it before
        // resuming the waiting load.
        fun onLoaded(
            t: AdType,
            i: Int?,
            view: ViewGroup,
            destroyAction: () -> Unit,
            continuation: CancellableContinuation<Unit>,
        ) {
            addBanner(
                type = t,
                banner = BannerViewDelegate(
                    t.provider,
                    view,
                    destroyAction,
                )
            )
            logToUiAndConsole {
                messageLoaded(t, i)
            }
            // The isActive check stops a callback that arrives after the timeout cancelled the
            // load, or a repeated callback, from resuming a finished continuation; the banner is
            // still cached in that case.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }

        fun onClicked(
            t: AdType,
            i: Int?,
        ) {
            // Clicks are reported through trackProviderConnect with the banner's provider.
            analytics.analytics.trackProviderConnect(t.provider)
        }

        fun onImpression(
            t: AdType,
            i: Int?,
        ) {
            // Impressions are reported through trackProviderLogout with the banner's provider.
            analytics.analytics.trackProviderLogout(t.provider)
        }

        // A failure caches nothing; resuming here releases the mutex without waiting for the
        // timeout.
        fun onFailed(
            t: AdType,
            i: Int?,
            errorCode: Int?,
            errorMessage: String?,
            continuation: CancellableContinuation<Unit>,
        ) {
            logToUiAndConsole {
                messageFailed(t, i, errorCode, errorMessage)
            }
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }

        // The count is taken after addBanner, so loading the second of two banners logs "[2]
        // onAdLoaded -> cache: 2/2".
        private fun messageLoaded(
            t: AdType,
            i: Int?,
        ) = "[$i] onAdLoaded -> " +
                "cache: ${bannerCache.countCached(t)}/${maxCacheSize}"

        private fun messageFailed(
            t: AdType,
            i: Int?,
            errorCode: Int?,
            errorMessage: String?,
        ) = "$t -> [$i] onAdFailedToLoad -> " +
                "Code: ${errorCode}. ${errorMessage}"

    }

    /**
     * availablePermits is only a snapshot. When both permits are held, the request is dropped
     * rather than queued, and the permit itself is taken inside the launched coroutine.
     */
    private fun loadBanners(t: AdType): Unit = synchronized(this) {
        if (loadLimiter.availablePermits != 0) {
            scope.launch {
                loadLimiter.withPermit {
                    loadBanner(t)
                }
            }
        }
    }

    /**
     * Loads at most one banner per call. Example: with one fresh banner cached, missingCount is 1,
     * so loadCountTarget is 2 and one request starts; with two cached, it returns at once.
     */
    private suspend fun loadBanner(t: AdType) = loadMutex.withLock {
        val currentCacheSize = bannerCache.countCached(t)
        val needToLoadCount = bannerCache.missingCount(t)

        if (needToLoadCount == 0) return@withLock

        val loadCountTarget = (currentCacheSize) + 1
        // A timeout is caught and only logged, so the cache stays short until the next
        // clearSession call.
        try {
            withTimeout(timeoutMillis) {

                analytics.analytics.trackProviderLogin(t.provider)

                logToUiAndConsole {
                    "$t -> [$loadCountTarget] load -> " +
                            "current cache: $currentCacheSize/${maxCacheSize}"
                }

                // Suspends until the listener resumes the continuation from a load or failure
                // callback, or until withTimeout cancels it.
                suspendCancellableCoroutine<Unit> { continuation ->
                    when (t) {
                        AdType.YANDEX_BANNER_300x250_INLINE ->
                            requestYandexBanner(
                                t,
                                loadCountTarget,
                                continuation
                            )

                        AdType.ADMOB_BANNER_300x250_INLINE ->
                            requestAdmobBanner(
                                t,
                                loadCountTarget,
                                continuation
                            )
                    }

                }
            }
        } catch (e: TimeoutCancellationException) {
            logToUiAndConsole {
                "$t -> [$loadCountTarget] -> " +
                        "exception: ${e.message}"
            }
        }
    }


    /**
     * Always builds the view from the AdMob type constant; i is the load index, used only in log
     * text.
     */
    private fun requestAdmobBanner(
        t: AdType,
        i: Int,
        continuation: CancellableContinuation<Unit>,
    ) {

        val bannerView                                      = AdType.ADMOB_BANNER_300x250_INLINE.newAdmobBanner()
        bannerView.adListener                               = object : AdListener() {

            override fun onAdClosed(): Unit = Unit

            override fun onAdFailedToLoad(
                adError: LoadAdError
            ): Unit = listener.onFailed(
                t,
                i,
                adError.code,
                adError.message,
                continuation
            )

            override fun onAdImpression(): Unit = listener.onImpression(
                t,
                i
            )

            // destroyAction closes over this AdView, so the cache can destroy it once the entry
            // expires.
            override fun onAdLoaded(): Unit = listener.onLoaded(
                t, i,
                bannerView,
                {
                    bannerView.destroy()
                },
                continuation
            )

            override fun onAdOpened(): Unit = Unit

            override fun onAdClicked(): Unit = listener.onClicked(
                t,
                i
            )
        }
        // The request's HTTP timeout reuses the coroutine timeout's duration in whole
        // milliseconds.
        bannerView.loadAd(
            com.google.android.gms.ads.AdRequest
                .Builder()
                .apply {
                    timeoutMillis.inWholeMilliseconds.toInt().let(this::setHttpTimeoutMillis)
                }
                .build()
        )
    }

    private fun requestYandexBanner(
        t: AdType,
        i: Int,
        continuation: CancellableContinuation<Unit>,
    ) {

        val bannerView      = t.newYandexBanner()
        // Forwards load, failure, click and impression callbacks to the shared listener, passing
        // the Yandex error code and description on failure; leaving and returning to the app are
        // ignored.
        object : BannerAdEventListener {

            override fun onAdLoaded() {
                listener.onLoaded(
                    t, i,
                    bannerView,
                    { bannerView.destroy() },
                    continuation
                )
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                listener.onFailed(
                    t, i,
                    error.code,
                    error.description,
                    continuation
                )
            }

            override fun onAdClicked(): Unit = listener.onClicked(
                t,
                i
            )

            override fun onLeftApplication(): Unit = Unit

            override fun onReturnedToApplication(): Unit = Unit

            override fun onImpression(data: ImpressionData?): Unit = listener.onImpression(
                t,
                i
            )
        }
        // Prefers the dark or light ad theme matching the app's current night mode.
        AdRequest.Builder()
            .setPreferredTheme(yandexAdsTheme())
            .build()
    }

    /**
     * Does nothing outside debug, where the text lambda is never evaluated. In debug, the text is
     * computed once and reused for the file log and the toast. The toast is posted on the main
     * scope, so callers on any thread can log.
     */
    private fun logToUiAndConsole(
        text: () -> String,
    ): Unit = synchronized(this) {
        if (App.isDebug) {
            val textValue = text()
            FileLogger
                .logLazy(
                    tag = "ads"
                ) {
                    textValue
                }
            scope.launch {
                Toast
                    .makeText(
                        appContext,
                        textValue,
                        Toast.LENGTH_SHORT
                    )
                    .show()
            }
        }
    }

    /**
     * Returns null when remote config has no banner config or provider; otherwise it takes from
     * that provider's type, which also schedules a reload.
     */
    override fun getSession() = synchronized(this) {
        val banner = currentProvider()
            ?.let { provider ->
                when (provider) {
                    AdProvider.YANDEX ->
                        bannerCache.takeBanner(AdType.YANDEX_BANNER_300x250_INLINE)

                    AdProvider.ADMOB ->
                        bannerCache.takeBanner(AdType.ADMOB_BANNER_300x250_INLINE)

                }
            }
        logToUiAndConsole {
            banner.describeCacheResult()
        }
        banner
    }

    /**
     * Maps the current provider to its AdType and starts a load; with no provider, nothing is
     * loaded.
     */
    override fun clearSession(): Unit = synchronized(this) {
        currentProvider()?.let { provider: AdProvider ->
            when (provider) {
                AdProvider.YANDEX -> loadBanners(AdType.YANDEX_BANNER_300x250_INLINE)
                AdProvider.ADMOB -> loadBanners(AdType.ADMOB_BANNER_300x250_INLINE)
            }
        }
    }

    /**
     * An entry's age counts from the moment addBanner cached it, not from when the request
     * started.
     */
    private data class AdBannerData(
        val banner: BannerViewDelegate,
        private val timestamp: Long,
    ) {
        // Expired banners are destroyed on access.
        fun bannerIfFresh(): BannerViewDelegate? = synchronized(this) {
            if ((System.currentTimeMillis() - timestamp) < cacheTtl)
                banner
            else {
                banner.destroy()
                null
            }
        }
    }

    /**
     * Each type pairs a provider with a production ad unit id and a test ad unit id; testMode
     * picks between them.
     */
    enum class AdType(
        val provider: AdProvider,
        val adUnitId: String,
        val testAdUnitId: String,
    ) {
        YANDEX_BANNER_300x250_INLINE(
            AdProvider.YANDEX,
            "YANDEX_AD_UNIT_ID",
            "demo-banner-yandex"
        ),
        ADMOB_BANNER_300x250_INLINE(
            provider = AdProvider.ADMOB,
            adUnitId = "G9r1mYN",
            testAdUnitId = "G9r1mYN",
        ),
    }

    /**
     * Log text for getSession, telling a hit apart from an empty cache.
     */
    private fun BannerViewDelegate?.describeCacheResult(): String {
        val status =
            if (this != null)
                "success"
            else
                "cache is empty"
        return "get ads from cache -> $status"
    }

    private fun currentProvider() =
        getBannerConfig()?.provider

    private fun yandexAdsTheme() =
        if (ThemeManager.isNightMode())
            AdTheme.DARK
        else
            AdTheme.LIGHT

    /**
     * Prunes expired entries before counting, so only fresh banners count; a type with no entries
     * gives 0.
     */
    private fun MutableStateFlow<Map<AdType, List<AdBannerData>>>.countCached(
        t: AdType,
    ): Int = synchronized(this) {
        pruneCache().value[t].orEmpty().size
    }

    /**
     * Clamped to 0..maxCacheSize: 0 cached gives 2, 1 gives 1, and a list of 3 would give 0 rather
     * than -1.
     */
    private fun MutableStateFlow<Map<AdType, List<AdBannerData>>>.missingCount(
        t: AdType,
    ): Int = synchronized(this) {
        val filledCount = countCached(t)
        (maxCacheSize - filledCount).coerceAtLeast(0).coerceAtMost(maxCacheSize)
    }

    /**
     * Replaces the map with its fresh-only copy and retries if another writer changed it in
     * between. It returns the same flow so calls can chain.
     */
    private fun MutableStateFlow<Map<AdType, List<AdBannerData>>>.pruneCache() = synchronized(this) {
        while (true) {
            val current = this.value
            val updated = current.dropExpired()
            if (this.compareAndSet(current, updated))
                break
        }
        this
    }

    /**
     * Checking freshness calls bannerIfFresh, so stale banners are destroyed as a side effect;
     * types left with empty lists are removed from the map.
     */
    private fun Map<AdType, List<AdBannerData>>.dropExpired() = synchronized(this) {
        mapValues { (_, banners) ->
            banners
                .filter { cached: AdBannerData ->
                    cached.bannerIfFresh() != null
                }
        }.filterValues(List<AdBannerData>::isNotEmpty)
    }

    private fun getBannerConfig(): UiAdConfig.UiBannerAdConfig? = remoteConfig
        .getBannerAdConfig()

    /**
     * The entry is built inside the retry loop, so its timestamp comes from the attempt that
     * succeeds.
     */
    private fun addBanner(
        type: AdType,
        banner: BannerViewDelegate,
    ) {
        synchronized(this) {
            while (true) {
                val current = bannerCache.value
                val banners = current[type]
                val cachedBanner = AdBannerData(
                    banner = banner,
                    timestamp = System.currentTimeMillis()
                )
                val updated =
                    if (banners == null)
                        listOf(cachedBanner)
                    else
                        banners + cachedBanner
                // Adding the pair replaces only this type's list in a new map and leaves the other
                // types unchanged.
                val updatedMap = current + (type to updated)
                if (bannerCache.compareAndSet(current, updatedMap))
                    return
            }
        }
    }

    // Removes the first banner of the type from the cache and returns it, then triggers a reload.
    private fun MutableStateFlow<Map<AdType, List<AdBannerData>>>.takeBanner(
        type: AdType,
    ): BannerViewDelegate? =
        synchronized(this) {
            // After pruning, drops the head of the type's list and stores the result without
            // expired entries. current keeps the snapshot from before the removal, so the removed
            // banner can be returned from it. For a missing type, the list becomes empty and
            // dropExpired removes the key again.
            val validBanners: Map<AdType, List<AdBannerData>> = pruneCache().run {
                var current: Map<AdType, List<AdBannerData>>
                do {
                    current = this.value
                    val banners = current[type]
                    val updated = (banners?.drop(1).orEmpty())
                    val updatedMap = current + (type to updated)
                } while (!this.compareAndSet(current, updatedMap.dropExpired()))
                current
            }

            val bannerCache = validBanners[type]
            // The reload starts even when no banner was found, so an empty cache still begins
            // filling.
            bannerCache?.firstValidBanner().also {
                clearSession()
            }
        }

    /**
     * Width and maximum height from AdSize.fromContext are passed to AdMob's inline adaptive size.
     */
    private fun AdType.newAdmobBanner(): AdView {
        return AdView(appContext).apply {
            this.adUnitId = if (testMode) testAdUnitId else this@newAdmobBanner.adUnitId

            val adSize = AdSize.fromContext(appContext)
            this.adSize = com.google.android.gms.ads.AdSize.getInlineAdaptiveBannerAdSize(
                adSize.adWidthDp,
                adSize.maxAdHeightDp
            )
        }
    }

    private fun AdType.newYandexBanner(): BannerAdView {
        val bannerView = BannerAdView(appContext)
        // Gives the view a freshly generated id.
        bannerView.setId(View.generateViewId())
        bannerView.adUnitId = if (testMode) testAdUnitId else adUnitId

        val adSize = AdSize.fromContext(appContext)
        bannerView.adSize = BannerAdSize.inlineSize(
            bannerView.context,
            adSize.adWidthDp,
            adSize.maxAdHeightDp
        )
        return bannerView
    }

    /**
     * Entries ahead of the first fresh one are destroyed by bannerIfFresh as the scan passes them.
     */
    private fun List<AdBannerData>.firstValidBanner() = synchronized(this) {
        firstOrNull { cached -> cached.bannerIfFresh() != null }
            ?.banner
    }

    /**
     * Inline banner dimensions in dp, derived from the screen size.
     */
    data class AdSize(
        val adWidthDp: Int,
        val maxAdHeightDp: Int,
    ) {

        companion object {
            fun fromContext(
                context: Context,
            ): AdSize {
                val metrics: DisplayMetrics = context.resources.displayMetrics
                val screenHeightDp = metrics.heightPixels.pxToDp()
                val screenWidthDp = metrics.widthPixels.pxToDp()
                // Leaves 52 dp of horizontal margin, so a 360 dp wide screen gives 308.
                val adWidthDp = (screenWidthDp - 32 - 20).toInt()

                val padding = 16 * 2
                val button = 80
                val extra = padding + button
                // Caps the height at half the screen minus 112 dp for padding and a button; an 800
                // dp tall screen gives 400 - 112 = 288. toInt truncates any fraction.
                val maxAdHeightDp = (screenHeightDp / 2 - extra).toInt()

                return AdSize(
                    adWidthDp = adWidthDp,
                    maxAdHeightDp = maxAdHeightDp,
                )
            }
        }
    }

    /**
     * Read again on every access from App.instance, so views are built with the application
     * context rather than an activity.
     */
    private val appContext: Context
        get() = App.instance
            .applicationContext
}

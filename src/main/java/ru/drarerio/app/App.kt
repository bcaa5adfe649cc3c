/*
 * Runs process-wide startup for the app in a fixed order: it starts Sentry's app-start timing,
 * then initializes Firebase, Sentry and Crashlytics, and wraps the uncaught-exception handler.
 * After that it starts the Koin dependency graph, sets the locale, prepares WebView and theme,
 * initializes the ad SDKs and sizes the Lottie cache. The static instance is set right after
 * super.onCreate so other code, such as the ConsentManager fallback, can reach the application
 * context. Slow or risky steps, such as ad setup and WebView directory cleanup, run in coroutines
 * or inside failure guards so they cannot stop onCreate.
 */
package ru.drarerio.app

import app.analytics.AnalyticsUtils
import app.analytics.FileLogger
import app.analytics.FirebaseInitializer
import android.app.Application
import android.os.Build
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.airbnb.lottie.LottieCompositionFactory
import com.google.android.gms.ads.MobileAds
import di.appModule
import di.articlesModule
import di.commentsModule
import di.dataSourceModule
import di.databaseModule
import di.mapperModule
import di.moviesModule
import di.networkModule
import di.preferencesModule
import di.repositoryModule
import di.useCaseModule
import di.viewModelModule
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.performance.AppStartMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.model.Reaction
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import settings.AppSettings
import app.utils.LoggingExceptionHandler
import app.utils.ThemeManager
import java.io.File
import java.util.Locale
import com.yandex.mobile.ads.common.MobileAds as YandexMobileAds

class App : Application() {
    override fun onCreate() {
        // This call and onApplicationPostCreate at the end bracket the whole onCreate body, so
        // Sentry's app-start measurement covers every step between them.
        AppStartMetrics.onApplicationCreate(this)
        FirebaseInitializer.initialize(this)
        super.onCreate()
        // instance is lateinit, so reading App.instance before this line throws
        // UninitializedPropertyAccessException.
        instance = this

        initSentry()

        // isDebug is the constant false, so Crashlytics collection is always enabled here.
        AnalyticsUtils.setCrashlyticsEnabled(!isDebug)
        // Runs after initSentry, so the handler it wraps is whatever default handler exists at
        // this point, including any installed by the SDKs set up above.
        setupExceptionHandler()
        initKoin()

        AppSettings.setLocale(Locale.getDefault())
        initWebView()
        ThemeManager.applyTheme(this)

        initAds()

        // The cache holds one composition per Reaction entry plus 20 more; with 6 reactions the
        // cap would be 26.
        LottieCompositionFactory.setMaxCacheSize(Reaction.entries.size + 20)

        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun initAdMobAds() {
        // Launched on Dispatchers.Default so AdMob setup does not block onCreate; the completion
        // callback does nothing.
        CoroutineScope(Dispatchers.Default).launch {
            MobileAds.initialize(this@App) { }
        }
    }
    
    private fun initAds() {
        // Only exceptions thrown synchronously are caught here. If initAdMobAds throws,
        // initYandexAds is skipped.
        kotlin.runCatching {
            initAdMobAds()
            initYandexAds()
        }.onFailure {
            FileLogger.instance.logMessage(throwable = it)
        }
    }

    private fun setupExceptionHandler() {
        // The logging wrapper is installed only when a default handler already exists; otherwise
        // nothing changes.
        Thread.getDefaultUncaughtExceptionHandler()?.let { handler ->
            Thread.setDefaultUncaughtExceptionHandler(LoggingExceptionHandler(handler))
        }
    }

    private fun initKoin() {
        startKoin {
            configureKoin(this@App, this)
        }
    }

    private fun configureKoin(app: App, koinApp: KoinApplication) {
        koinApp.apply {
            // androidContext must be registered so that definitions in these modules can resolve
            // the Android context.
            androidContext(app)
            modules(
                listOf(
                    commentsModule,
                    articlesModule,
                    appModule,
                    moviesModule,
                    viewModelModule,
                    repositoryModule,
                    useCaseModule,
                    networkModule,
                    databaseModule,
                    dataSourceModule,
                    mapperModule,
                    preferencesModule
                )
            )
        }
    }

    private fun initSentry() {
        SentryAndroid.init(this) { options ->
            configureSentry(options)
        }
    }

    private fun configureSentry(options: SentryAndroidOptions) {
        options.apply {
            // This lets Sentry options also come from external sources such as a sentry.properties
            // file.
            isEnableExternalConfiguration = true
            environment = "prod"
            isDebug = false
            
            // With both sample rates null, tracing and profiling stay off.
            tracesSampleRate = null
            profilesSampleRate = null
            
            isEnableAppStartProfiling = false
            isAttachViewHierarchy = false
            isAttachScreenshot = false
            isEnableUserInteractionTracing = false
            
            // Returning null from beforeSend drops the event, so DEBUG-level events are never
            // sent.
            beforeSend = SentryOptions.BeforeSendCallback { event, hint -> 
                filterDebugEvent(event, hint) 
            }
        }
    }

    private fun filterDebugEvent(event: SentryEvent, hint: Hint): SentryEvent? {
        // An ERROR event is returned unchanged and sent; a DEBUG event yields null and is
        // discarded.
        return if (SentryLevel.DEBUG == event.level) null else event
    }

    companion object {
        lateinit var instance: App
        val isDebug: Boolean = false
    }

    private fun initWebView() {
        try {
            // getProcessName and setDataDirectorySuffix need API 28. Since Android P, processes
            // may not share one WebView data directory, so a secondary process, whose name differs
            // from the package name, gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                removeUnusedWebViewDataAsync()
            if (getPackageName() != Application.getProcessName())
                WebView.setDataDirectorySuffix(Application.getProcessName());
        }
            // Constructing a WebView here loads the WebView provider at startup; any exception is
            // ignored so startup continues.
            WebView(applicationContext)
        } catch (_: Exception) {
        }
    }

    private fun initYandexAds() {
        // The completion callback calls onYandexInitialized, which has an empty body.
        YandexMobileAds.initialize(this@App) { onYandexInitialized() }
        YandexMobileAds.enableDebugErrorIndicator(isDebug)
    }

    private fun onYandexInitialized() {
    }

    /**
     * Deletes old data directories for WebViews with previous process names leaving data directory
     * for current process name.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun removeUnusedWebViewDataAsync() {
        // The scope has its own Job and is not tied to any lifecycle, so the cleanup runs in the
        // background for the life of the process.
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        scope.launch {
            try {
                val webViewDirPrefix = "app_webview_"
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                // If applicationInfo is null, the coroutine ends without deleting anything.
                val dataDir = packageInfo.applicationInfo?.dataDir ?: return@launch
                // A directory is deleted only if its name starts with the prefix plus the process
                // name, is not exactly that name, and ends in a digit. For process "p",
                // "app_webview_p2" is deleted, while "app_webview_p" and "app_webview_px" are
                // kept.
                File(dataDir)
                    .listFiles { dir -> dir.isDirectory }
                    ?.filter { dir ->
                        dir.name.startsWith(webViewDirPrefix + Application.getProcessName()) &&
                                dir.name != webViewDirPrefix + Application.getProcessName() &&
                                (dir.name.lastOrNull()?.isDigit() == true)
                    }?.forEach {
                        it.deleteRecursively()
                    }
            } catch (e: Throwable) {
                // Any failure, including I/O errors, is logged under the "webview_patch" tag and
                // not rethrown.
                FileLogger.instance.logMessage(tag = "webview_patch", throwable = e)
            }
        }
    }
}

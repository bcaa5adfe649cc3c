package di

import androidx.fragment.app.Fragment
import app.analytics.AbstractAdvertisingClient
import app.analytics.AnalyticsEventSender
import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsSink
import app.analytics.AnalyticsTracker
import app.analytics.CompositeAnalytics
import app.analytics.DrareRioAnalytics
import app.analytics.DrarerioAnalytics
import app.analytics.EventTracker
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.InstallReferrerDispatcher
import app.analytics.ReferrerListener
import app.analytics.UserEventReporter
import app.content.GlideImageLoader
import app.content.ImageLoader
import app.ui.base.ContainerCache
import app.utils.InAppReviewPrompter
import app.utils.PreferencesHolder
import app.utils.ReviewPrompter
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * App-wide singletons: analytics, logging, navigation (Cicerone routers), image loading, ads and review prompts.
 */
val appModule: Module = module {
    // The activity's root router; nested containers keep their own routers in ContainerCache.
    single { Cicerone.create() }
    single { get<Cicerone<Router>>().router }
    single { get<Cicerone<Router>>().getNavigatorHolder() }
    single { ContainerCache() }

    single<AnalyticsSink> { FirebaseAnalyticsTracker(androidApplication()) }
    single<AnalyticsEvents> { AnalyticsEventSender(get(), get()) }
    // The advertising info MainActivity requests through PreferencesHolder is the one the events carry.
    single<AbstractAdvertisingClient> { get<PreferencesHolder>() }
    single<EventTracker> { UserEventReporter(get(), get(), get()) }
    single<AnalyticsTracker> { DrarerioAnalytics(get()) }
    single<DrareRioAnalytics> { CompositeAnalytics(get(), get()) }
    single<ReferrerListener> { InstallReferrerDispatcher(androidContext()) }
    single<ReviewPrompter> { InAppReviewPrompter(androidContext(), get(), get()) }

    // Image loading is bound to the fragment it loads for: inject with parametersOf(fragment).
    factory<ImageLoader> { (fragment: Fragment) -> GlideImageLoader(fragment) }
}

package di

import app.analytics.AnalyticsSink
import app.analytics.FirebaseAnalyticsTracker
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import org.koin.android.ext.koin.androidApplication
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

    single<AnalyticsSink> { FirebaseAnalyticsTracker(androidApplication()) }
}

package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * App-wide singletons: analytics, logging, navigation (Cicerone routers), image loading, ads and review prompts.
 */
val appModule: Module = module {
}

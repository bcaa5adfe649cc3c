package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Local data sources and caches.
 */
val dataSourceModule: Module = module {
}

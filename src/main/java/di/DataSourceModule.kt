package di

import api.RemoteConfigApi
import app.cache.RemoteConfigHelper
import app.config.RemoteConfigStore
import app.data.cache.ApiCache
import app.data.cache.MemoryCacheRepository
import app.filters.FiltersRepositoryProvider
import app.network.movies.RemoteConfigRepositoryImpl
import app.profile.UserListOrderLocalRepository
import com.google.gson.Gson
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Local data sources and caches, and the Gson they and the network layer read and write with.
 */
val dataSourceModule: Module = module {
    single { Gson() }
    single { FiltersRepositoryProvider() }
    single { UserListOrderLocalRepository() }
    // What the API answered, kept for the life of the process.
    single<ApiCache> { MemoryCacheRepository() }

    // Remote config: Firebase Remote Config behind RemoteConfigHelper, read through RemoteConfigApi.
    single<RemoteConfigStore> { RemoteConfigHelper(isUseOnlyDefaults = false) }
    single<RemoteConfigApi> { RemoteConfigRepositoryImpl(get(), get()) }
}

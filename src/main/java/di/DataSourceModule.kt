package di

import app.filters.FiltersRepositoryProvider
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
}

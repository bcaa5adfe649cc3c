/*
 * Binds NewsRepository to one shared NewsRepositoryImpl.
 */
package di

import app.env.NewsRepository
import app.profile.NewsRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * News articles and their comments.
 */
val articlesModule: Module = module {
    // All six constructor arguments are resolved by type from the Koin graph.
    single<NewsRepository> { NewsRepositoryImpl(get(), get(), get(), get(), get(), get()) }
}

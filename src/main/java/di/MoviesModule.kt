package di

import app.env.CollectionRepository
import app.env.SearchRepository2
import app.profile.PeopleRepositoryImpl
import app.profile.ProfileEpisodesImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Shows, movies, episodes and people.
 */
val moviesModule: Module = module {
    single<CollectionRepository> { ProfileEpisodesImpl(get(), get(), get()) }
    single<SearchRepository2> { PeopleRepositoryImpl(get()) }
}

/*
 * Registers the shows, movies, episodes and people repositories with Koin. Each is bound as a
 * singleton to the interface the screens ask for. Koin fills every get() from the type of that
 * constructor parameter, so each of those types must be defined in some started module, or the
 * first lookup fails. The instance is built on that first lookup and shared afterwards.
 */
package di

import app.env.CollectionRepository
import app.env.EpisodeWatchApi
import app.env.PeopleRepository
import app.env.ShowStatusApi
import app.profile.EpisodeRepositoryImpl
import app.profile.ManageRepositoryImpl
import app.profile.PeopleRepositoryImpl
import app.profile.ProfileEpisodesImpl
import app.profile.ShowRepository
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.drarerio.app.data.repositories.implementations.MoviesRepositoryImpl

/**
 * Shows, movies, episodes and people.
 */
val moviesModule: Module = module {
    single<app.env.ShowApi> {
        ShowRepository(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
    single<app.env.MovieApi> { MoviesRepositoryImpl(get(), get(), get(), get()) }
    single<EpisodeWatchApi> {
        EpisodeRepositoryImpl(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
    single<ShowStatusApi> { ManageRepositoryImpl(get(), get(), get()) }
    single<CollectionRepository> { ProfileEpisodesImpl(get(), get(), get()) }
    single<PeopleRepository> { PeopleRepositoryImpl(get()) }
}

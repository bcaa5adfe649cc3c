package di

import api.MovieApi
import api.YouTubeVideoApi
import app.di2.getAppModule
import app.network.movies.ApiYouTubeRepositoryImpl
import app.network.movies.MoviesRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Network clients and wire APIs; the definitions stand in app/di2/ServiceModule.kt.
 */
val networkModule: Module = module {
    includes(getAppModule)
    // The YouTube video info client (the one wire API ServiceModule.kt does not define).
    single<YouTubeVideoApi> { ApiYouTubeRepositoryImpl(get()) }
    // ShowRepository takes the movie wire API under its class: the same instance.
    single { get<MovieApi>() as MoviesRepository }
}

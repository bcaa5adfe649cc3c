package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Shows, movies, episodes and people.
 */
val moviesModule: Module = module {
}

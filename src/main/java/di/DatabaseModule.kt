package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Room database and its DAOs. Nothing in the program asks for them (only the unused
 * ShowSeasonEpisodesObservable reads the DAOs), so no definition stands here.
 */
val databaseModule: Module = module {
}

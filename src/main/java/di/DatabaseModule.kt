package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Room database and its DAOs.
 */
val databaseModule: Module = module {
}

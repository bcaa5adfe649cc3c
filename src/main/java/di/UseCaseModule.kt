package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Interactors and use cases (app/domain2).
 */
val useCaseModule: Module = module {
}

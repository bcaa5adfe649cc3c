package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The repositories the screens talk to (app/env interfaces and their implementations).
 */
val repositoryModule: Module = module {
}

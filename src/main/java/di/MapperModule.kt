package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Mappers from API and domain models to UI models (app/mapper).
 */
val mapperModule: Module = module {
}

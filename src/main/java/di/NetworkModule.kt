package di

import app.di2.getAppModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Network clients and wire APIs; the definitions stand in app/di2/ServiceModuleKt.kt.
 */
val networkModule: Module = module {
    includes(getAppModule)
}

package di

import org.koin.core.module.Module
import org.koin.dsl.module
import app.di2.appModule as viewModels

/**
 * Every ViewModel; the definitions stand in app/di2/ViewModelModule.kt.
 */
val viewModelModule: Module = module {
    includes(viewModels)
}

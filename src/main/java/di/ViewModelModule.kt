package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every ViewModel; the definitions stand in app/di2/ViewModelModule.kt.
 */
val viewModelModule: Module = module {
}

package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * News articles and their comments.
 */
val articlesModule: Module = module {
}

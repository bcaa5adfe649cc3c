package di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Preferences: SettingsStore, AppPreferences and the holders built on them.
 */
val preferencesModule: Module = module {
}

package di

import app.network.SettingsStore
import app.utils.PreferencesHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.drarerio.app.sharedpreferences.AppPreferencesStore

/**
 * Preferences: SettingsStore, AppPreferences and the holders built on them.
 */
val preferencesModule: Module = module {
    // The preference files are named after the application id, which is the package name.
    single<SettingsStore> { AppPreferencesStore(androidContext(), androidContext().packageName, get()) }
    single { PreferencesHolder(get()) }
}

package app.utils

import app.network.SettingsStore

/**
 * Has no members of its own; all behaviour comes from BasePreferencesHolder.
 */
class PreferencesHolder(
    preferences: SettingsStore
) : BasePreferencesHolder(preferences)

package app.utils

import app.network.SettingsStore

/**
 * Has no members of its own; all behaviour comes from GoogleAdvertisingClient.
 */
class PreferencesHolder(
    preferences: SettingsStore
) : GoogleAdvertisingClient(preferences)

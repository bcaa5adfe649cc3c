package ru.drarerio.app.sharedpreferences

/**
 * Returns all [AppPreferences].
 */
val AppPreferences.Companion.values: List<AppPreferences<*>>
    get() = AppPreferencesComparator.preferences

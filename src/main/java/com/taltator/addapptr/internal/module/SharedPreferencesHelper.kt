/*
 * Reads, writes and removes string values in the private "aatkit" preferences file. The file is
 * looked up through App.instance on each access.
 */
package com.taltator.addapptr.internal.module

import android.content.Context
import android.content.SharedPreferences
import ru.drarerio.app.App

/**
 * String values the mediation code keeps between runs, in their own preferences file.
 */
object SharedPreferencesHelper {
    private const val PREFERENCES_NAME = "aatkit"

    /**
     * This is a getter, not a stored field, so App.instance must be set whenever any method runs.
     */
    private val preferences: SharedPreferences
        get() = App.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun read(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun write(key: String, value: String) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}

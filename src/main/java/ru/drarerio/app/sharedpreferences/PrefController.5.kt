/*
 * Defines per-application preference entries that are stored in SharedPreferences. Each entry
 * nested in AppPreferences gives a key suffix and a default value, and reads or writes itself
 * through whatever SharedPreferences it is handed. The registry collects those entries by
 * reflection. Boolean entries try a string read first and fall back to a stored boolean when that
 * read throws.
 */
package ru.drarerio.app.sharedpreferences

import android.content.SharedPreferences
import com.google.gson.Gson
import dates.added
import di.ServiceProvider
import java.util.Calendar
import model.ApiService
import model.VisibilityOption
import parsing.toBooleanOrNull
import prefs.PreferenceStore

/**
 * Implements PreferenceStore over two SharedPreferences instances and their names, with a Gson and
 * an ApiService provider also supplied.
 */
open class PrefController(
    private val gson: Gson,
    private val preferencesName: String,
    private val accountPreferencesName: String,
    private val preferences: SharedPreferences,
    private val secondaryPreferences: SharedPreferences,
    private val apiProvider: ServiceProvider<ApiService>,
) : PreferenceStore {

    /**
     * Keys join the application id and name with no separator, so id "app" with USER_REFRESH_TOKEN
     * gives the key "appUSER_REFRESH_TOKEN".
     */
    interface AppPreferences<T> {
        val name: String

        val defaultValue: T?

        fun keyFor(applicationId: String): String = "$applicationId$name"

        fun serialize(value: T?): String?

        fun parse(value: String?): T?

        fun read(
            applicationId: String, preferences: SharedPreferences,
        ): T?

        fun write(
            applicationId: String,
            preferences: SharedPreferences,
            value: T?,
        )

        companion object AppPreferencesRegistry {
            // Every preference object nested in this interface
            val allPreferences: List<AppPreferences<*>> by lazy {
                // The companion object is also a nested class with an object instance, but it is
                // not an AppPreferences, so the cast filters it out, along with non-object
                // classes; the list is built once, on first access.
                AppPreferences::class.nestedClasses.mapNotNull { it.objectInstance as? AppPreferences<*> }
            }
        }

        data object USER_PROFILE_VISIBILITY : VisibilityOptionAppPreferences {
            override val name = "USER_PROFILE_VISIBILITY"
            override val defaultValue = VisibilityOption.ALL
        }

        data object USER_SOCIAL_MEDIA_VISIBILITY : VisibilityOptionAppPreferences {
            override val name = "USER_SOCIAL_MEDIA_VISIBILITY"
            override val defaultValue = VisibilityOption.ALL
        }

        data object USER_PRO_PAID_TILL : StringAppPreferences {
            override val name = "USER_PRO_PAID_TILL"
            override val defaultValue: String? = null
        }

        data object USER_PRO_STATUS_VISIBILITY : VisibilityOptionAppPreferences {
            override val name = "USER_PRO_STATUS_VISIBILITY"
            override val defaultValue = VisibilityOption.ALL
        }

        data object USER_SHOW_SPECIALS_AS_UNWATCHED : BooleanAppPreferences {
            override val name = "USER_SHOW_SPECIALS_AS_UNWATCHED"
            override val defaultValue = false
        }

        data object USER_SHOW_NEW_SHOWS : BooleanAppPreferences {
            override val name = "USER_SHOW_NEW_SHOWS"
            override val defaultValue = true
        }

        data object USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL : BooleanAppPreferences {
            override val name = "USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL"
            override val defaultValue = false
        }

        data object USER_TIME_OF_REFRESH_TOKEN : CalendarAppPreferences {
            override val name = "USER_TIME_OF_REFRESH_TOKEN"
            /**
             * This default is computed once, when the object is first initialized, and is not
             * recomputed on each read.
             */
            override val defaultValue: Calendar = Calendar.getInstance().added(1)
        }

        data object USER_REFRESH_TOKEN : StringAppPreferences {
            override val name = "USER_REFRESH_TOKEN"
            override val defaultValue: String = ""
        }
    }

    interface BooleanAppPreferences : SimpleAppPreferences<Boolean> {
        override fun parse(value: String?): Boolean? = value.toBooleanOrNull()

        override fun read(
            applicationId: String, preferences: SharedPreferences,
        ): Boolean? {
            val key = keyFor(applicationId)
            // SharedPreferences throws when the key holds a value of another type, and runCatching
            // turns that into a failed Result instead of an exception.
            var stored: Result<String?> = runCatching { preferences.getString(key, null) }
            // The value may be stored as a boolean instead of a string
            if (stored.exceptionOrNull() != null) {
                // For example, a stored boolean true makes getString throw, and getBoolean then
                // yields "true". This path needs a non-null defaultValue.
                stored = runCatching { preferences.getBoolean(key, defaultValue!!).toString() }
            }
            // If both reads fail, parse receives null.
            return parse(stored.getOrNull())
        }

        /**
         * A null value serializes to null, and true becomes "true", which parse reads back.
         */
        override fun serialize(value: Boolean?): String? = value?.toString()
    }
}

/*
 * Stores app settings per application id in SharedPreferences, through typed preference interfaces
 * nested in a PreferenceStorage controller. Each interface turns a value into a string and back,
 * either by plain parsing (strings, numbers, calendars, visibility options) or by Gson with logged
 * failures (lists, maps, sorting, filters). Reads resolve the key with keyFor(applicationId) and
 * turn errors into null. Writes first reload the current value, so an equal value causes no edit.
 * The controller opens its own private preferences file and holds two state flows seeded at
 * construction.
 */
package ru.drarerio.app.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import filters.FilterList
import filters.SortingState
import java.lang.reflect.Type
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import ru.drarerio.app.data.network.models.StringList
import settings.ApiProvider
import settings.VisibilityOption
import storage.PreferenceStorage
import storage.toCalendar

// Preference types of the controller; each interface supplies the default parsing, reading and
// writing of its stored value.
open class PrefController(
    private val gson: Gson,
    private val preferencesName: String,
    private val accountPreferencesName: String,
    appContext: Context,
    private val secondaryPreferences: SharedPreferences,
    initialApiProvider: ApiProvider,
) : PreferenceStorage {

    /**
     * Opened in private mode under preferencesName, apart from the injected secondaryPreferences.
     */
    private val preferences: SharedPreferences =
        appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    private val booleanFlow = MutableStateFlow(true)

    /**
     * Seeded with the provider passed to the constructor, so collectors see a value before any
     * update.
     */
    private val apiProvider: MutableStateFlow<ApiProvider> = MutableStateFlow(initialApiProvider)

    /**
     * Base for values kept as one string; keyFor comes from AppPreferences and the two conversions
     * below define the stored form.
     */
    interface SimpleAppPreferences<T> : AppPreferences<T> {
        fun parse(value: String?): T?

        fun serialize(value: T?): String?

        fun load(applicationId: String, sp: SharedPreferences): T? {
            // A missing key yields parse(null); a stored value of another type, or a parse that
            // throws, yields null instead of an exception.
            return runCatching { parse(sp.getString(keyFor(applicationId), null)) }.getOrNull()
        }

        fun save(applicationId: String, sp: SharedPreferences, value: T?) {
            // Reloading first means an unchanged value triggers no write; a value that fails to
            // load counts as null, so saving null then leaves the stored entry as it is.
            val current = load(applicationId, sp)
            if (current == value) return
            val key = keyFor(applicationId)
            val serialized = serialize(value)
            sp.edit {
                // A null serialized value passed to putString removes the key, and edit applies
                // the change asynchronously.
                putString(key, serialized)
            }
        }
    }

    interface StringAppPreferences : SimpleAppPreferences<String?> {
        override fun parse(value: String?): String? = value

        override fun serialize(value: String?): String? = value
    }

    interface IntAppPreferences : SimpleAppPreferences<Int?> {
        override fun parse(value: String?): Int? {
            // For example, "42" gives 42, while "4x" or null gives null.
            return value?.toIntOrNull()
        }

        override fun serialize(value: Int?): String? {
            return value?.toString()
        }

        // Falls back to the numeric value when the key does not hold a string.
        override fun load(applicationId: String, sp: SharedPreferences): Int? {
            val key = keyFor(applicationId)
            // A missing key gives a null string, not an exception, so the numeric read only runs
            // when the key holds another type. For example, a stored Int 7 becomes "7" and then 7.
            // A null defaultValue makes the fallback throw, so the result is null.
            val stored = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getInt(key, defaultValue()!!).toString() }
                .getOrNull()
            return parse(stored)
        }
    }

    interface LongAppPreferences : SimpleAppPreferences<Long?> {
        /**
         * Same conversion as the Int variant, for example "250" to 250L.
         */
        override fun parse(value: String?): Long? = value?.toLongOrNull()

        override fun serialize(value: Long?): String? = value?.toString()

        // Falls back to the numeric value when the key does not hold a string.
        override fun load(applicationId: String, sp: SharedPreferences): Long? {
            val key = keyFor(applicationId)
            val stored = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getLong(key, defaultValue()!!).toString() }
                .getOrNull()
            return parse(stored)
        }
    }

    interface CalendarAppPreferences : SimpleAppPreferences<Calendar?> {
        // Falls back to the stored milliseconds when the key does not hold a string.
        override fun load(applicationId: String, sp: SharedPreferences): Calendar? {
            val key = keyFor(applicationId)
            // The fallback uses the default's timeInMillis; with no default the !! throws and the
            // load yields null.
            val stored = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getLong(key, defaultValue()!!.timeInMillis).toString() }
                .getOrNull()
            return parse(stored)
        }

        override fun parse(value: String?): Calendar? = value?.toLongOrNull().toCalendar()

        /**
         * Stored as milliseconds in text, the same form that parse reads back.
         */
        override fun serialize(value: Calendar?): String? = value?.timeInMillis?.toString()
    }

    /**
     * Same load and save flow as SimpleAppPreferences, but the conversions receive the
     * controller's Gson.
     */
    interface JsonAppPreferences<T> : AppPreferences<T> {
        fun serialize(gson: Gson, value: T?): String?

        fun deserialize(gson: Gson, jsonString: String?): T?

        fun load(applicationId: String, sp: SharedPreferences, gson: Gson): T? {
            // Gson returns null for a null string, so a missing key reads as null without logging.
            return runCatching { deserialize(gson, sp.getString(keyFor(applicationId), null)) }
                .getOrNull()
        }

        fun save(applicationId: String, sp: SharedPreferences, gson: Gson, value: T?) {
            val current = load(applicationId, sp, gson)
            // The check relies on equals of the deserialized objects.
            if (current == value) return
            val key = keyFor(applicationId)
            val serialized = serialize(gson, value)
            sp.edit {
                putString(key, serialized)
            }
        }
    }

    interface StringListAppPreferences : JsonAppPreferences<StringList?> {
        override fun deserialize(gson: Gson, jsonString: String?): StringList? {
            // The anonymous TypeToken subclass keeps the full type, so Gson builds a StringList.
            val type: Type = object : TypeToken<StringList>() {}.type
            return try {
                gson.fromJson<StringList>(jsonString, type)
            } catch (e: Throwable) {
                Logger.error("GSON", "", e)
                null
            }
        }

        override fun serialize(gson: Gson, value: StringList?): String? {
            val type: Type = object : TypeToken<StringList>() {}.type
            return try {
                // A null value serializes to the JSON text null, which is stored instead of
                // removing the key.
                gson.toJson(value, type)
            } catch (e: Throwable) {
                Logger.error("GSON_TO_JSON", "", e)
                null
            }
        }
    }

    /**
     * Declares no conversions, so each implementer must provide serialize and deserialize.
     */
    interface StringMapAppPreferences : JsonAppPreferences<Map<String, String?>>

    interface StringDoubleMapAppPreferences : JsonAppPreferences<Map<String, Double?>> {
        override fun deserialize(gson: Gson, jsonString: String?): Map<String, Double?>? {
            // The type token fixes the value type, so entries are read as Double? keyed by string.
            val type: Type = object : TypeToken<Map<String, Double?>>() {}.type
            return try {
                gson.fromJson<Map<String, Double?>>(jsonString, type)
            } catch (e: Throwable) {
                Logger.error("GSON", "", e)
                null
            }
        }

        override fun serialize(gson: Gson, value: Map<String, Double?>?): String? {
            val type: Type = object : TypeToken<Map<String, Double?>>() {}.type
            return try {
                gson.toJson(value, type)
            } catch (e: Throwable) {
                Logger.error("GSON_TO_JSON", "", e)
                null
            }
        }
    }

    interface VisibilityOptionAppPreferences : SimpleAppPreferences<VisibilityOption?> {
        /**
         * The stored text is the option's value property, matched back by fromValue.
         */
        override fun parse(value: String?): VisibilityOption? = VisibilityOption.fromValue(value)

        override fun serialize(value: VisibilityOption?): String? = value?.value
    }

    interface SortingAppPreferences : JsonAppPreferences<SortingState?> {
        override fun deserialize(gson: Gson, jsonString: String?): SortingState? {
            // Same Gson pattern as the list variant, with errors logged under the GSON and
            // GSON_TO_JSON tags.
            val type: Type = object : TypeToken<SortingState>() {}.type
            return try {
                gson.fromJson<SortingState>(jsonString, type)
            } catch (e: Throwable) {
                Logger.error("GSON", "", e)
                null
            }
        }

        override fun serialize(gson: Gson, value: SortingState?): String? {
            val type: Type = object : TypeToken<SortingState>() {}.type
            return try {
                gson.toJson(value, type)
            } catch (e: Throwable) {
                Logger.error("GSON_TO_JSON", "", e)
                null
            }
        }
    }

    interface FilterListAppPreferences : JsonAppPreferences<FilterList?> {
        override fun deserialize(gson: Gson, jsonString: String?): FilterList? {
            // Failures are logged and return null, so an unreadable stored filter list loads as no
            // filters.
            val type: Type = object : TypeToken<FilterList>() {}.type
            return try {
                gson.fromJson<FilterList>(jsonString, type)
            } catch (e: Throwable) {
                Logger.error("GSON", "", e)
                null
            }
        }

        override fun serialize(gson: Gson, value: FilterList?): String? {
            val type: Type = object : TypeToken<FilterList>() {}.type
            // If toJson throws, the null result reaches putString in save and removes the key.
            return try {
                gson.toJson(value, type)
            } catch (e: Throwable) {
                Logger.error("GSON_TO_JSON", "", e)
                null
            }
        }
    }
}

package ru.drarerio.app.sharedpreferences

import android.content.SharedPreferences
import androidx.core.content.edit
import app.styles.ConnectionType
import dates.toCalendar
import app.filters2.FilterList
import app.filters2.Sorting
import java.util.Calendar
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import app.analytics.FileLogger
import parsing.parseBoolean

sealed interface AppPreferences<out T> {

    val isResettable: Boolean
        get() = true

    companion object

    /**
     * Each string returned is the storage key. Changing a literal here, or renaming a constant
     * that uses the last branch, points at a different entry, and values saved earlier are no
     * longer read. Example: applicationId "app" with INTERNAL_CONNECTION_TYPE gives
     * "app.preferences.internal_connection_type". lowercase() does not depend on the device
     * locale.
     */
    fun buildKey(applicationId: String): String {
        return when (this) {
            ACCOUNT_IS_AUTHORIZED -> "$applicationId.account.isAuthorize"
            ACCOUNT_IS_FIRST_RUN -> "$applicationId.preferences.userLogin"
            ACCOUNT_IS_REGISTERED -> "$applicationId.preferences.isUserRegistered"
            USER_ACCESS_TOKEN -> "$applicationId.account.accessToken"
            USER_IS_PRO -> "$applicationId.preferences.isUserPro"
            USER_LAST_PURCHASE_TOKEN_ID -> "$applicationId.account.lastPurchaseOrderId"
            USER_LOGIN -> "$applicationId.account.login"
            USER_REFRESH_TOKEN -> "$applicationId.account.refreshToken"
            else -> "$applicationId.preferences.${name.lowercase()}"
        }
    }

    /**
     * Base for keys stored as JSON text. Subclasses encode and decode with the serializer passed
     * here.
     */
    sealed class JsonAppPreferences<T>(private val serializer: KSerializer<T>) : AppPreferences<T> {
        fun save(applicationId: String, sp: SharedPreferences, value: T?) {
            val currentValue = load(applicationId, sp)
            // Skips the write when the loaded value equals the new one. A stored value that fails
            // to load counts as null, so saving null over it writes nothing.
            if (currentValue == value) return
            val key = buildKey(applicationId = applicationId)
            val json = value?.let { serialize(serializer, it) }
            // Putting null removes the key, so saving null, or a value whose serialize fails and
            // returns null, clears the entry. edit applies asynchronously, but the in-memory map
            // is updated at once.
            sp.edit {
                putString(key, json)
            }
        }

        fun load(applicationId: String, sp: SharedPreferences): T? {
            val key = buildKey(applicationId = applicationId)
            // getString throws ClassCastException when the key holds a non-string type. That case
            // is caught, logged and returned as null, the same as a missing or malformed entry.
            val result: Result<T?> = runCatching {
                val json = sp.getString(key, null)
                deserialize(serializer, json)
            }
            result.exceptionOrNull()?.let { FileLogger.log("preferences", null, it) }
            return result.getOrNull()
        }

        abstract fun serialize(serializer: KSerializer<T>, value: T): String?

        abstract fun deserialize(serializer: KSerializer<T>, jsonString: String?): T?
    }

    sealed class SortingAppPreferences : JsonAppPreferences<Sorting>(Sorting.serializer()) {
        override fun deserialize(serializer: KSerializer<Sorting>, jsonString: String?): Sorting? {
            return if (jsonString != null) {
                try {
                    Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    FileLogger.log("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                    null
                }
            } else {
                null
            }
        }

        override fun serialize(serializer: KSerializer<Sorting>, value: Sorting): String? {
            return try {
                Json.encodeToString(serializer, value)
            } catch (e: Throwable) {
                FileLogger.log("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
        }
    }

    /**
     * Map values may be null and are kept as JSON null, for example {"a":1.5,"b":null}.
     */
    sealed class StringDoubleMapAppPreferences : JsonAppPreferences<Map<String, Double?>>(MapSerializer(String.serializer(), Double.serializer().nullable)) {
        override fun deserialize(serializer: KSerializer<Map<String, Double?>>, jsonString: String?): Map<String, Double?>? {
            return if (jsonString != null) {
                try {
                    Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    FileLogger.log("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                    null
                }
            } else {
                null
            }
        }

        override fun serialize(serializer: KSerializer<Map<String, Double?>>, value: Map<String, Double?>): String? {
            return try {
                Json.encodeToString(serializer, value)
            } catch (e: Throwable) {
                FileLogger.log("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
        }
    }

    sealed class FilterListAppPreferences : JsonAppPreferences<FilterList>(FilterList.serializer()) {
        override fun deserialize(serializer: KSerializer<FilterList>, jsonString: String?): FilterList? {
            return if (jsonString != null) {
                try {
                    Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    FileLogger.log("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                    null
                }
            } else {
                null
            }
        }

        override fun serialize(serializer: KSerializer<FilterList>, value: FilterList): String? {
            return try {
                Json.encodeToString(serializer, value)
            } catch (e: Throwable) {
                FileLogger.log("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
        }
    }

    sealed interface SimpleAppPreferences<T> : AppPreferences<T> {
        fun parse(value: String?): T?

        fun save(applicationId: String, sp: SharedPreferences, value: T?) {
            val currentValue = load(applicationId, sp)
            if (currentValue == value) return
            val key = buildKey(applicationId = applicationId)
            val storedValue = serialize(value)
            sp.edit {
                putString(key, storedValue)
            }
        }

        fun serialize(value: T?): String?

        fun load(applicationId: String, sp: SharedPreferences): T? {
            // Any failure here, including a wrong stored type or a throwing parse, returns null
            // and is not logged.
            return runCatching {
                val key = buildKey(applicationId = applicationId)
                val storedValue = sp.getString(key, null)
                parse(storedValue)
            }.getOrNull()
        }
    }

    sealed interface StringAppPreferences : SimpleAppPreferences<String> {
        override fun serialize(value: String?): String? = value
        override fun parse(value: String?): String? = value
    }

    sealed interface BooleanAppPreferences : SimpleAppPreferences<Boolean> {
        override fun serialize(value: Boolean?): String? = value?.toString()

        /**
         * A missing key gives null from getString without reaching the fallback, so defaultValue
         * is not used for a missing key. When defaultValue is null, the !! throws inside
         * recoverCatching and the result is null.
         */
        override fun load(applicationId: String, sp: SharedPreferences): Boolean? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as a boolean only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getBoolean(key, defaultValue!!).toString() }
                .getOrNull()
            return parse(value)
        }

        override fun parse(value: String?): Boolean? = parseBoolean(value)
    }

    sealed interface IntAppPreferences : SimpleAppPreferences<Int> {
        override fun serialize(value: Int?): String? = value?.toString()

        /**
         * The same rules as for booleans apply: only a value stored as an int reaches getInt, and
         * a missing key goes straight to parse(null).
         */
        override fun load(applicationId: String, sp: SharedPreferences): Int? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as an int only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getInt(key, defaultValue!!).toString() }
                .getOrNull()
            return parse(value)
        }

        /**
         * "42" gives 42. "4.2", "" or text outside the Int range gives null.
         */
        override fun parse(value: String?): Int? = value?.toIntOrNull()
    }

    sealed interface LongAppPreferences : SimpleAppPreferences<Long> {
        override fun serialize(value: Long?): String? = value?.toString()

        override fun load(applicationId: String, sp: SharedPreferences): Long? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as a long only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getLong(key, defaultValue!!).toString() }
                .getOrNull()
            return parse(value)
        }

        override fun parse(value: String?): Long? = value?.toLongOrNull()
    }

    sealed interface CalendarAppPreferences : SimpleAppPreferences<Calendar> {
        /**
         * Stored as epoch milliseconds in decimal text, so the Calendar's time zone is not part of
         * the stored value.
         */
        override fun serialize(value: Calendar?): String? = value?.timeInMillis?.toString()

        override fun load(applicationId: String, sp: SharedPreferences): Calendar? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as epoch millis only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getLong(key, defaultValue!!.timeInMillis).toString() }
                .getOrNull()
            return parse(value)
        }

        override fun parse(value: String?): Calendar? = value?.toLongOrNull().toCalendar()
    }

    data object ACCOUNT_UNWATCHED_SORTING : SortingAppPreferences() {
        override val name: String = "ACCOUNT_UNWATCHED_SORTING"
        override val defaultValue: Sorting? = null
    }

    data object INTERNAL_CONNECTION_TYPE : SimpleAppPreferences<ConnectionType> {
        override val name: String = "INTERNAL_CONNECTION_TYPE"
        override val defaultValue: ConnectionType = ConnectionType.CDN
        /**
         * Stored as the constant's name, so renaming a ConnectionType constant changes how earlier
         * saved text is read.
         */
        override fun serialize(value: ConnectionType?): String? = value?.name
        override fun parse(value: String?): ConnectionType? = value?.let(ConnectionType::fromName)
    }
}

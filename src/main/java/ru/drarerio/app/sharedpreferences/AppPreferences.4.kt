/*
 * Defines typed preference keys as singleton objects, each carrying a storage name, a default
 * value and a flag for whether it can be reset. Simple keys convert their value to and from a
 * nullable string through parseValue and serialize. JSON keys go through kotlinx.serialization,
 * logging and returning null when decoding or encoding throws. Nested interfaces supply the
 * conversions for Int, Long, Boolean, String and Visibility, so most keys only set name and
 * defaultValue.
 */
package ru.drarerio.app.sharedpreferences

import app.analytics.FileLogger

import app.model.ContentLanguage2
import app.model.UserGender
import app.model.Visibility

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

import ru.drarerio.app.data.network.models.StringList

/**
 * Root key type, where T is the stored value type; defaultValue is nullable, so a key may have no
 * default at all.
 */
interface AppPreferences<T> {

    /**
     * Converts through the gender's apiAlias; a null value serializes to null, and parsing is left
     * entirely to fromApiAlias.
     */
    data object USER_GENDER : AppPreferences.SimpleAppPreferences<UserGender> {

        override val name: String = "USER_GENDER"

        override val defaultValue: UserGender = UserGender.UNKNOWN

        override fun parseValue(value: String?): UserGender? =
                UserGender.fromApiAlias(value)

        override fun serialize(value: UserGender?): String? =
                value?.apiAlias
    }

    //region Authorization
    data object USER_ID : AppPreferences.IntAppPreferences {

        /**
         * No default is given, so with nothing stored this key yields null rather than a sentinel
         * id.
         */
        override val name: String = "USER_ID"

        override val defaultValue: Int? = null
    }

    data object USER_EMAIL : AppPreferences.StringAppPreferences {

        override val name: String = "USER_EMAIL"

        override val defaultValue: String = ""
    }

    data object USER_ACCESS_TOKEN : AppPreferences.StringAppPreferences {

        override val name: String = "USER_ACCESS_TOKEN"

        override val defaultValue: String = ""
    }

    data object USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS : AppPreferences.LongAppPreferences {

        override val name: String = "USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS"

        /**
         * Nothing? is a valid override of Long? here, and it means the default can only ever be
         * null.
         */
        override val defaultValue: Nothing? = null
    }

    data object USER_COOKIES : AppPreferences.StringListAppPreferences() {

        /**
         * The stored name is the singular "USER_COOKIE" string, not the object's name; the two are
         * not derived from each other.
         */
        override val name: String = "USER_COOKIE"

        override val defaultValue: StringList? = null
    }

    data object USER_AVATAR : AppPreferences.StringAppPreferences {

        override val name: String = "USER_AVATAR"

        override val defaultValue: String = ""
    }

    //endregion Authorization

    // region Other preferences
    data object USER_ACHIEVEMENTS_VISIBILITY : AppPreferences.VisibilityOptionAppPreferences {

        override val name: String = "USER_ACHIEVEMENTS_VISIBILITY"

        override val defaultValue: Visibility = Visibility.ALL
    }

    data object USER_DEVICE_LANGUAGE : AppPreferences.SimpleAppPreferences<ContentLanguage2> {

        override val name: String = "USER_DEVICE_LANGUAGE"

        override val defaultValue: ContentLanguage2 = ContentLanguage2.ENGLISH

        /**
         * Only this key overrides the reset flag in this file, so every other key keeps the
         * inherited true.
         */
        override val isResettable: Boolean = false

        override fun parseValue(value: String?): ContentLanguage2? =
                ContentLanguage2.fromKey(value)

        override fun serialize(value: ContentLanguage2?): String? =
                value?.key
    }

    data object USER_DISPLAY_ONLY_ORIGINAL_TITLES : AppPreferences.BooleanAppPreferences {

        override val name: String = "USER_DISPLAY_ONLY_ORIGINAL_TITLES"

        override val defaultValue: Boolean = false
    }

    data object USER_ENABLE_ADAPTIVE_COLORS : AppPreferences.BooleanAppPreferences {

        override val name: String = "USER_ENABLE_ADAPTIVE_COLORS"

        override val defaultValue: Boolean = true
    }

    data object USER_DISPLAYED_ONBOARDINGS : AppPreferences.StringListAppPreferences() {

        override val name: String = "USER_DISPLAYED_ONBOARDINGS"

        override val defaultValue: StringList? = null
    }
    // endregion Other preferences

    val name: String

    val defaultValue: T?

    val isResettable: Boolean
        get() = true

    /**
     * Empty companion, which gives AppPreferences.Companion as a receiver for extension members.
     */
    companion object

    //region Shared preferences basic interfaces
    // Simple preferences able to serialize/deserialize basic data types.
    interface SimpleAppPreferences<T> : AppPreferences<T> {

        /**
         * Every implementation in this file maps a null input to null before doing any conversion.
         */
        fun parseValue(value: String?): T?

        fun serialize(value: T?): String?
    }

    interface IntAppPreferences : SimpleAppPreferences<Int> {
        override fun parseValue(value: String?): Int? {
            // toIntOrNull yields null instead of throwing, so "12" gives 12 while "1.5" or "abc"
            // give null.
            return value?.toIntOrNull()
        }

        override fun serialize(value: Int?): String? = value?.toString()
    }

    interface LongAppPreferences : SimpleAppPreferences<Long> {
        override fun parseValue(value: String?): Long? {
            return value?.toLongOrNull()
        }

        override fun serialize(value: Long?): String? = value?.toString()
    }

    interface BooleanAppPreferences : SimpleAppPreferences<Boolean> {
        override fun parseValue(value: String?): Boolean? {
            // toBoolean is true only for "true" in any letter case, so a stored "yes" or "1"
            // parses as false, not null.
            return value?.toBoolean()
        }

        override fun serialize(value: Boolean?): String? = value?.toString()
    }

    interface StringAppPreferences : SimpleAppPreferences<String> {
        override fun parseValue(value: String?): String? {
            // Identity in both directions; the empty-string defaults of string keys are just
            // ordinary values here.
            return value
        }

        override fun serialize(value: String?): String? = value
    }

    interface VisibilityOptionAppPreferences : SimpleAppPreferences<Visibility> {
        override fun parseValue(value: String?): Visibility? {
            return Visibility.fromApiAlias(value)
        }

        override fun serialize(value: Visibility?): String? = value?.apiAlias
    }

    // Preference object serializing its data into JSON.
    sealed class JsonAppPreferences<T : Any>(
            private val kSerializer: KSerializer<T>
    ) :
            AppPreferences<T> {

        /**
         * The serializer is passed in by the caller on each call rather than read from the
         * constructor argument.
         */
        abstract fun fromJson(serializer: KSerializer<T>, jsonString: String?): T?

        abstract fun toJson(serializer: KSerializer<T>, value: T): String?
    }

    /**
     * Sealed, so its subclasses are limited to this module and package, such as the two list keys
     * declared above.
     */
    sealed class StringListAppPreferences :
            JsonAppPreferences<StringList>(StringList.serializer()) {

        override fun fromJson(serializer: KSerializer<StringList>, jsonString: String?): StringList? {
            // A missing value returns null straight away and logs nothing, unlike a decoding
            // failure.
            if (jsonString == null) return null
            return try {
                // Uses the default Json configuration, so malformed text or unknown keys throw and
                // end up in the catch below.
                Json.decodeFromString(serializer, jsonString)
            } catch (e: Throwable) {
                // Catching Throwable means corrupt stored JSON reads the same as a missing value,
                // after being logged with an empty message.
                FileLogger.logError("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                null
            }
        }

        override fun toJson(serializer: KSerializer<StringList>, value: StringList): String? =
                try {
                    // An encoding failure is logged and gives null, so the caller gets no string
                    // to store.
                    Json.encodeToString(serializer, value)
                } catch (e: Throwable) {
                    FileLogger.logError("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                    null
                }
    }

    /**
     * Values in the map may be null, so a stored {"a":null} decodes to a map holding key "a" with
     * a null value.
     */
    sealed class StringMapAppPreferences : JsonAppPreferences<Map<String, String?>>(
            MapSerializer(String.serializer(), String.serializer().nullable)) {

        override fun fromJson(serializer: KSerializer<Map<String, String?>>, jsonString: String?): Map<String, String?>? {
            if (jsonString == null) return null
            return try {
                Json.decodeFromString(serializer, jsonString)
            } catch (e: Throwable) {
                // Same handling as the list type: any failure is logged under this tag and then
                // reads as null.
                FileLogger.logError("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                null
            }
        }

        override fun toJson(serializer: KSerializer<Map<String, String?>>, value: Map<String, String?>): String? =
                try {
                    Json.encodeToString(serializer, value)
                } catch (e: Throwable) {
                    FileLogger.logError("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                    null
                }
    }
    //endregion Shared preferences basic interfaces
}

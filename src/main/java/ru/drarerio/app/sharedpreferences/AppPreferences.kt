/*
 * Defines a sealed catalog of typed app settings kept in SharedPreferences, each entry giving a
 * key, a default and a way to turn its value into stored text and back. Every key comes from
 * buildKey and the applicationId passed in, so callers must hand the same SharedPreferences and
 * applicationId to every save and load. Simple entries store a plain string. Some of them also
 * accept a value that was written with a native boolean, int or long type. JSON entries encode
 * with kotlinx serialization using the default Json instance. Each save first loads the current
 * value and writes only when it differs, and each load returns null rather than the default when
 * nothing usable is stored.
 */
package ru.drarerio.app.sharedpreferences

import android.content.SharedPreferences
import androidx.core.content.edit
import app.analytics.FileLogger
import app.filters2.FilterList
import app.filters2.Sorting
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.InterfaceLanguage
import app.model.Language
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.network.toCalendar
import app.styles.ConnectionType
import app.ui.fragment.parseBoolean
import app.ui.model.CollectionKind
import app.ui.model.ContentType
import app.ui.model.Country
import app.util.minusDays
import authorization.AuthProvider
import java.util.Calendar
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import ru.drarerio.app.data.network.models.StringList

/**
 * Being sealed, every preference is declared in this file, so a `when` over them can be
 * exhaustive. Each preference pairs a name with a default; the Simple subtypes convert to and
 * from a String, and the Json subtypes use kotlinx JSON.
 */
sealed interface AppPreferences<out T> {

    /**
     * Source of the key for entries that buildKey does not list. The name is lowercased and
     * appended, so renaming it moves the setting to a new key, and values stored under the old key
     * are no longer read. It is not derived from the object's identifier: USER_COOKIES uses
     * USER_COOKIE.
     */
    val name: String

    /**
     * Nullable for every entry, even where an override narrows it to non-null. None of the load
     * methods here returns it for a missing key; they return null, so callers must fall back to it
     * themselves. The Boolean, Int, Long and Calendar loads read it only as the argument to the
     * native-type fallback.
     */
    val defaultValue: T?

    val isResettable: Boolean
        get() = true

    /**
     * Declared without members, so extension functions can be attached to
     * AppPreferences.Companion.
     */
    companion object

    /**
     * Gives the SharedPreferences key for this entry under applicationId. Eight entries have fixed
     * keys. All others get applicationId, then .preferences., then the lowercased name. Example:
     * for an applicationId of x, USER_EMAIL gives x.preferences.user_email, while USER_LOGIN gives
     * x.account.login. The interface default for isResettable is true, and eight entries override
     * it to false: ACCOUNT_APP_VERSION_CODE, ACCOUNT_INSTALL_TIME,
     * ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2, ACCOUNT_IS_FIRST_RUN,
     * ACCOUNT_IS_INSTALL_REFERRER_CHECKED, ACCOUNT_PREV_AUTH_LOGIN, ACCOUNT_PREV_AUTH_TYPE and
     * USER_DEVICE_LANGUAGE.
     */
    fun buildKey(applicationId: String): String {
        // Matching uses equality with the data objects, so these fixed keys apply only to these
        // exact entries. Some fixed keys use an account segment and others a preferences segment,
        // and their last parts do not follow the entry names. Changing any of these strings stops
        // values already stored under them from being read.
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

    //region Shared preferences basic interfaces

    sealed class JsonAppPreferences<T>(private val serializer: KSerializer<T>) : AppPreferences<T> {
        /**
         * Writes value as JSON under the key from buildKey. It first loads the current value and
         * returns early when the two are equal by ==, so an unchanged value causes no write. A
         * null value, or a serialize failure that yields null, reaches putString as null, which
         * SharedPreferences treats as removing the key.
         */
        fun save(applicationId: String, sp: SharedPreferences, value: T?) {
            val currentValue = load(applicationId, sp)
            // Because load returns null both for an absent key and for JSON that fails to decode,
            // saving null in either case writes nothing and leaves any stored string in place.
            if (currentValue == value) return
            val key = buildKey(applicationId = applicationId)
            val json = value?.let { serialize(serializer, it) }
            // The androidx edit extension ends with apply() by default. The change is visible in
            // memory to later reads on the same SharedPreferences right away, and reaches disk
            // asynchronously.
            sp.edit {
                putString(key, json)
            }
        }

        /**
         * Returns the decoded value, or null in three cases: the key is absent, getString throws
         * because the key holds a non-string type, or deserialize throws. Failures are logged
         * under the preferences tag and never rethrown, and defaultValue is not consulted.
         */
        fun load(applicationId: String, sp: SharedPreferences): T? {
            val key = buildKey(applicationId = applicationId)
            val result: Result<T?> = runCatching {
                val json = sp.getString(key, null)
                deserialize(serializer, json)
            }
            // The subclasses in this file catch their own decoding errors inside deserialize, so
            // this logs failures from getString, such as a ClassCastException when the key was
            // written with another type.
            result.exceptionOrNull()?.let { FileLogger.logMessage("preferences", null, it) }
            return result.getOrNull()
        }

        /**
         * Implementations here return null instead of throwing when encoding fails; save then
         * passes that null to putString, which removes the key.
         */
        abstract fun serialize(serializer: KSerializer<T>, value: T): String?

        abstract fun deserialize(serializer: KSerializer<T>, jsonString: String?): T?
    }

    /**
     * Stores a Sorting as JSON through the default Json instance. That instance rejects properties
     * Sorting does not declare, so stored JSON carrying an extra property fails to decode and
     * loads as null.
     */
    sealed class SortingAppPreferences : JsonAppPreferences<Sorting>(Sorting.serializer()) {
        override fun deserialize(serializer: KSerializer<Sorting>, jsonString: String?): Sorting? {
            return if (jsonString != null) {
                try {
                    Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    // Decoding errors are logged and swallowed here, so JsonAppPreferences.load
                    // receives a plain null and does not log them a second time.
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                    null
                }
            } else {
                // An absent key arrives as null and yields null without calling the decoder.
                null
            }
        }

        override fun serialize(serializer: KSerializer<Sorting>, value: Sorting): String? {
            return try {
                Json.encodeToString(serializer, value)
            } catch (e: Throwable) {
                FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
        }
    }

    /**
     * Stores a map of String to nullable Double as one JSON object. Example: a map of a to 2.0 and
     * b to null encodes as {"a":2.0,"b":null} and decodes back to an equal map, so saving it again
     * writes nothing. The two ACCOUNT_BANNER map entries below use it.
     */
    sealed class StringDoubleMapAppPreferences : JsonAppPreferences<Map<String, Double?>>(MapSerializer(String.serializer(), Double.serializer().nullable)) {
        override fun deserialize(serializer: KSerializer<Map<String, Double?>>, jsonString: String?): Map<String, Double?>? {
            return if (jsonString != null) {
                try {
                    // A value that cannot be read as a Double makes the whole decode fail, so the
                    // entire map loads as null rather than losing only that entry.
                    Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                    null
                }
            } else {
                null
            }
        }

        /**
         * The default Json instance does not allow NaN or infinite values. Encoding a map that
         * holds one fails, is logged and returns null, and save then removes the key.
         */
        override fun serialize(serializer: KSerializer<Map<String, Double?>>, value: Map<String, Double?>): String? {
            return try {
                Json.encodeToString(serializer, value)
            } catch (e: Throwable) {
                FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
        }
    }

    /**
     * Same JSON round trip for FilterList. The default Json instance requires every property of
     * FilterList that has no default value, so a stored object missing one fails to decode and
     * loads as null.
     */
    sealed class FilterListAppPreferences : JsonAppPreferences<FilterList>(FilterList.serializer()) {
        override fun deserialize(serializer: KSerializer<FilterList>, jsonString: String?): FilterList? {
            return if (jsonString != null) {
                try {
                    Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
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
                FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
        }
    }

    /**
     * Stores a StringList with its generated serializer. USER_COOKIES and
     * USER_DISPLAYED_ONBOARDINGS use it, both with a null default.
     */
    sealed class StringListAppPreferences :
            JsonAppPreferences<StringList>(StringList.serializer()) {

        override fun deserialize(serializer: KSerializer<StringList>, jsonString: String?): StringList? {
            if (jsonString == null) return null
            return try {
                Json.decodeFromString(serializer, jsonString)
            } catch (e: Throwable) {
                FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                null
            }
        }

        override fun serialize(serializer: KSerializer<StringList>, value: StringList): String? =
                try {
                    Json.encodeToString(serializer, value)
                } catch (e: Throwable) {
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                    null
                }
    }

    /**
     * Stores a map of String to nullable String. A JSON null value round-trips as a map entry
     * whose value is null, which is distinct from a missing map key.
     */
    sealed class StringMapAppPreferences : JsonAppPreferences<Map<String, String?>>(
            MapSerializer(String.serializer(), String.serializer().nullable)) {

        override fun deserialize(serializer: KSerializer<Map<String, String?>>, jsonString: String?): Map<String, String?>? {
            if (jsonString == null) return null
            return try {
                Json.decodeFromString(serializer, jsonString)
            } catch (e: Throwable) {
                FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                null
            }
        }

        override fun serialize(serializer: KSerializer<Map<String, String?>>, value: Map<String, String?>): String? =
                try {
                    Json.encodeToString(serializer, value)
                } catch (e: Throwable) {
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                    null
                }
    }

    /**
     * Entries whose value is kept as a single string. Implementations supply parse and serialize,
     * while save and load here handle the key, the equality check and errors. The Boolean, Int,
     * Long and Calendar subinterfaces override load to also read values stored with a native
     * SharedPreferences type.
     */
    sealed interface SimpleAppPreferences<T> : AppPreferences<T> {
        /**
         * Turns the stored string, or null for an absent key, into a value. A null result means
         * nothing usable was stored.
         */
        fun parse(value: String?): T?

        fun save(applicationId: String, sp: SharedPreferences, value: T?) {
            // The comparison uses the loaded value. When load read a native boolean, int or long,
            // an unchanged value leaves that native entry as it is, while a changed one replaces
            // it with a string under the same key.
            val currentValue = load(applicationId, sp)
            if (currentValue == value) return
            val key = buildKey(applicationId = applicationId)
            // A null value, or a serialize result of null, goes to putString as null and removes
            // the key. An empty string is stored as it is, so it differs from removal.
            val storedValue = serialize(value)
            sp.edit {
                putString(key, storedValue)
            }
        }

        /**
         * Inverse of parse. If a round trip does not give back an equal value, save writes the key
         * again every time it is called with that value.
         */
        fun serialize(value: T?): String?

        fun load(applicationId: String, sp: SharedPreferences): T? {
            // Unlike the JSON load, any exception here, whether from getString or from parse, is
            // swallowed without logging and gives null. A missing key passes null into parse.
            return runCatching {
                val key = buildKey(applicationId = applicationId)
                val storedValue = sp.getString(key, null)
                parse(storedValue)
            }.getOrNull()
        }
    }

    sealed interface StringAppPreferences : SimpleAppPreferences<String> {
        /**
         * Identity conversion, so parse(null) is null and a missing key loads as null, not as the
         * entry's empty-string default.
         */
        override fun serialize(value: String?): String? = value
        override fun parse(value: String?): String? = value
    }

    sealed interface BooleanAppPreferences : SimpleAppPreferences<Boolean> {
        /**
         * Stored as the text true or false; reading goes through parseBoolean.
         */
        override fun serialize(value: Boolean?): String? = value?.toString()

        /**
         * getString throws when the key was written with putBoolean. The fallback then turns that
         * boolean into true or false text, so one parse path handles both stored forms.
         */
        override fun load(applicationId: String, sp: SharedPreferences): Boolean? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as a boolean only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getBoolean(key, defaultValue!!).toString() }
                .getOrNull()
            // A missing key makes getString return null without throwing, so the fallback does not
            // run and parse receives null; the default is not returned here.
            return parse(value)
        }

        override fun parse(value: String?): Boolean? = value.parseBoolean()
    }

    sealed interface IntAppPreferences : SimpleAppPreferences<Int> {
        override fun serialize(value: Int?): String? = value?.toString()

        /**
         * Same two-step read as the boolean case: a key written with putInt makes getString throw,
         * and getInt then supplies the number as text. Example: a stored int 3 becomes "3" and
         * parses to 3, while a stored string "abc" parses to null.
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
         * toIntOrNull returns null for text outside the Int range or with a fraction, so
         * "3000000000" or "1.5" loads as null instead of throwing.
         */
        override fun parse(value: String?): Int? = value?.toIntOrNull()
    }

    sealed interface LongAppPreferences : SimpleAppPreferences<Long> {
        override fun serialize(value: Long?): String? = value?.toString()

        /**
         * Same fallback, through getLong, for a key written with putLong.
         */
        override fun load(applicationId: String, sp: SharedPreferences): Long? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as a long only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getLong(key, defaultValue!!).toString() }
                .getOrNull()
            return parse(value)
        }

        /**
         * Text that is not a whole number within the Long range gives null.
         */
        override fun parse(value: String?): Long? = value?.toLongOrNull()
    }

    sealed interface CalendarAppPreferences : SimpleAppPreferences<Calendar> {
        /**
         * Stored as epoch milliseconds in text: a Calendar whose timeInMillis is 1000 is saved as
         * "1000". The time zone and other Calendar settings are not kept.
         */
        override fun serialize(value: Calendar?): String? = value?.timeInMillis?.toString()

        /**
         * Also accepts a key written with putLong, read as epoch milliseconds. When the stored
         * value is a string, the default Calendar is never touched.
         */
        override fun load(applicationId: String, sp: SharedPreferences): Calendar? {
            val key = buildKey(applicationId = applicationId)
            // Reads the value as epoch millis only when it cannot be read as a string
            val value = runCatching { sp.getString(key, null) }
                .recoverCatching { sp.getLong(key, defaultValue!!.timeInMillis).toString() }
                .getOrNull()
            return parse(value)
        }

        /**
         * Text that is not a whole number reaches toCalendar as null, the same as a missing key.
         */
        override fun parse(value: String?): Calendar? = toCalendar(value?.toLongOrNull())
    }

    // Visibility options are stored by their value.
    sealed interface VisibilityOptionAppPreferences : SimpleAppPreferences<Visibility> {
        /**
         * Null goes straight to fromValue, as with the tab preferences.
         */
        override fun parse(value: String?): Visibility? {
            return Visibility.fromValue(value)
        }

        override fun serialize(value: Visibility?): String? {
            return value?.value
        }
    }
    //endregion Shared preferences basic interfaces

    // region counter

    data object ACCOUNT_APP_VERSION_CODE : IntAppPreferences {
        override val name: String
            get() = "ACCOUNT_APP_VERSION_CODE"
        /**
         * For this entry a missing key still loads as null; 0 is only the argument handed to
         * getInt in the native-int fallback.
         */
        override val defaultValue: Int = 0
        override val isResettable: Boolean = false
    }

    // endregion counter

    // region user

    data object ACCOUNT_IS_AUTHORIZED : BooleanAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to applicationId.account.isAuthorize.
         */
        override val name: String
            get() = "ACCOUNT_IS_AUTHORIZED"

        override val defaultValue: Boolean = false
    }

    /**
     * A single JSON entry declared directly on JsonAppPreferences, so it carries its own serialize
     * and deserialize with the same log-and-return-null handling.
     */
    data object ACCOUNT_COUNTRY : JsonAppPreferences<Country>(serializer = Country.serializer()) {
        override val name: String
            get() = "ACCOUNT_COUNTRY"

        override val defaultValue: Country? = null

        override fun deserialize(serializer: KSerializer<Country>, jsonString: String?): Country? {
            // Starts as null and is replaced only by a successful decode, so an absent key and a
            // decoding error both return null.
            var result: Country? = null
            if (jsonString != null) {
                try {
                    result = Json.decodeFromString(serializer, jsonString)
                } catch (e: Throwable) {
                    FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                }
            }
            return result
        }

        override fun serialize(serializer: KSerializer<Country>, value: Country): String? =
            try {
                Json.encodeToString(serializer, value)
            } catch (e: Throwable) {
                FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                null
            }
    }

    // endregion user

    // region display

    data object ACCOUNT_DISPLAY_BADGE_UNWATCHED : BooleanAppPreferences {
        override val name: String
            get() = "ACCOUNT_DISPLAY_BADGE_UNWATCHED"

        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_FIRST_SCREEN : IntAppPreferences {
        override val name: String
            get() = "ACCOUNT_FIRST_SCREEN"

        override val defaultValue: Int = 0
    }

    data object ACCOUNT_ARTICLES_LANGUAGE : SimpleAppPreferences<InterfaceLanguage> {
        override val name: String
            get() = "ACCOUNT_ARTICLES_LANGUAGE"

        override val defaultValue: InterfaceLanguage = InterfaceLanguage.DEFAULT

        /**
         * A null string short-circuits to null without calling fromKey; a non-null one is passed
         * to fromKey as it is.
         */
        override fun parse(value: String?): InterfaceLanguage? = value?.let(InterfaceLanguage::fromKey)

        override fun serialize(value: InterfaceLanguage?): String? = value?.value
    }

    data object ACCOUNT_COMMENTS_LANGUAGE : SimpleAppPreferences<ContentLanguage> {
        override val name: String
            get() = "ACCOUNT_COMMENTS_LANGUAGE"

        override val defaultValue: ContentLanguage? = null

        /**
         * Unlike the articles language, null is passed on to fromAlias, so fromAlias decides what
         * an absent key maps to. The value is stored by its alias.
         */
        override fun parse(value: String?): ContentLanguage? = ContentLanguage.fromAlias(value)

        override fun serialize(value: ContentLanguage?): String? = value?.alias
    }

    // endregion

    data object ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES : StringDoubleMapAppPreferences() {
        override val name: String
            get() = "ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES"
        override val defaultValue: Map<String, Double?> = emptyMap()
    }

    data object ACCOUNT_BANNER_CLOSE_TIME : StringDoubleMapAppPreferences() {
        override val name: String
            get() = "ACCOUNT_BANNER_CLOSE_TIME"
        override val defaultValue: Map<String, Double?> = emptyMap()
    }

    data object ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME : CalendarAppPreferences {
        /**
         * Computed once, when this object is first initialized, from the current time passed
         * through minusDays(1). It does not change on later reads.
         */
        private val default: Calendar = Calendar.getInstance().minusDays(1)
        /**
         * The same Calendar instance is returned on every read. Calendar is mutable, so changing
         * it changes this default for every later caller.
         */
        override val defaultValue: Calendar = default
        override val name: String
            get() = "ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME"
    }

    data object ACCOUNT_INSTALL_TIME : CalendarAppPreferences {
        /**
         * Captured when this object is first initialized, not read from anything stored. A missing
         * key still loads as null.
         */
        private val default: Calendar = Calendar.getInstance()
        override val defaultValue: Calendar = default
        override val isResettable: Boolean = false
        override val name: String
            get() = "ACCOUNT_INSTALL_TIME"
    }

    data object ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2 : CalendarAppPreferences {
        /**
         * Also captured once, at the first initialization of this object.
         */
        private val default: Calendar = Calendar.getInstance()
        override val defaultValue: Calendar = default
        override val isResettable: Boolean = false
        override val name: String
            get() = "ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2"
    }

    data object ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED : BooleanAppPreferences {
        /**
         * Here name is a stored property rather than a getter; both forms give the same key.
         */
        override val name: String = "ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_FILE_LOGS_ENABLED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_FILE_LOGS_ENABLED"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_FIRST_RUN : BooleanAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to applicationId.preferences.userLogin.
         */
        override val name: String = "ACCOUNT_IS_FIRST_RUN"
        override val defaultValue: Boolean = true

        override val isResettable: Boolean = false
    }

    data object ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_INSTALL_REFERRER_CHECKED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_INSTALL_REFERRER_CHECKED"
        override val defaultValue: Boolean = false
        override val isResettable: Boolean = false
    }

    data object ACCOUNT_IS_IN_APP_REVIEW_ENABLED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_IN_APP_REVIEW_ENABLED"
        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_REGISTERED : BooleanAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to
         * applicationId.preferences.isUserRegistered.
         */
        override val name: String = "ACCOUNT_IS_REGISTERED"
        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_UNWATCHED_SORTING : SortingAppPreferences() {
        override val name: String = "ACCOUNT_UNWATCHED_SORTING"
        /**
         * With a null default, this sorting loads as null until one is saved.
         */
        override val defaultValue: Sorting? = null
    }

    data object INTERNAL_CONNECTION_TYPE : SimpleAppPreferences<ConnectionType> {
        override val name: String = "INTERNAL_CONNECTION_TYPE"
        /**
         * Stored as the enum's name, so the text for this default is "CDN".
         */
        override val defaultValue: ConnectionType = ConnectionType.CDN
        override fun serialize(value: ConnectionType?): String? = value?.name
        /**
         * Linear match on the enum name. A null string, or one matching no entry, gives null, so
         * renaming an entry makes values stored under the old name load as null.
         */
        override fun parse(value: String?): ConnectionType? = ConnectionType.entries.firstOrNull { it.name == value }
    }

    data object ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST"
        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_LANGUAGE : SimpleAppPreferences<Language> {
        override val name: String = "ACCOUNT_LANGUAGE"
        override val defaultValue: Language = Language.UNKNOWN

        /**
         * The result is nullable, so a stored value may produce no Language.
         */
        override fun parse(raw: String?): Language? {
            return Language.fromValue(raw)
        }

        /**
         * A null value serializes to null instead of an empty string. A round trip therefore
         * relies on Language.fromValue mapping each value back.
         */
        override fun serialize(value: Language?): String? {
            return value?.value
        }
    }

    data object ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS : FilterListAppPreferences() {
        override val name: String = "ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS"
        /**
         * Like the other filter entries here, this loads as null until a list has been saved.
         */
        override val defaultValue: FilterList? = null
    }

    data object ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING : SortingAppPreferences() {
        override val name: String = "ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING"
        override val defaultValue: Sorting? = null
    }

    data object ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS : FilterListAppPreferences() {
        override val name: String = "ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS"
        override val defaultValue: FilterList? = null
    }

    data object ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING : SortingAppPreferences() {
        override val name: String = "ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING"
        override val defaultValue: Sorting? = null
    }

    data object ACCOUNT_MY_TV_SHOWS_FILTERS : FilterListAppPreferences() {
        override val name: String = "ACCOUNT_MY_TV_SHOWS_FILTERS"
        override val defaultValue: FilterList? = null
    }

    data object ACCOUNT_MY_TV_SHOWS_SORTING : SortingAppPreferences() {
        override val name: String = "ACCOUNT_MY_TV_SHOWS_SORTING"
        override val defaultValue: Sorting? = null
    }

    data object ACCOUNT_PREV_AUTH_LOGIN : StringAppPreferences {
        /**
         * Like ACCOUNT_PREV_AUTH_TYPE, this entry overrides isResettable to false.
         */
        override val isResettable: Boolean = false
        override val name: String = "ACCOUNT_PREV_AUTH_LOGIN"
        /**
         * Defaults to an empty string, while an absent key loads as null through
         * StringAppPreferences.
         */
        override val defaultValue: String = ""
    }

    data object ACCOUNT_PREV_AUTH_TYPE : SimpleAppPreferences<AuthProvider> {
        override val isResettable: Boolean = false
        override val name: String = "ACCOUNT_PREV_AUTH_TYPE"
        override val defaultValue: AuthProvider? = null
        /**
         * Null is passed on to findByValue, which decides what an absent key maps to. The value is
         * stored by its value property.
         */
        override fun parse(value: String?): AuthProvider? = AuthProvider.findByValue(value)
        override fun serialize(value: AuthProvider?): String? = value?.value
    }

    data object USER_GENDER : AppPreferences.SimpleAppPreferences<UserGender> {

        override val name: String = "USER_GENDER"

        override val defaultValue: UserGender = UserGender.UNKNOWN

        /**
         * Read with fromApiAlias and written with apiAlias, so the stored text is the alias, not
         * the enum name.
         */
        override fun parse(value: String?): UserGender? =
                UserGender.fromApiAlias(value)

        override fun serialize(value: UserGender?): String? =
                value?.apiAlias
    }

    //region Authorization

    data object USER_ID : IntAppPreferences {
        override val name: String = "USER_ID"
        override val defaultValue: Int? = null
    }

    data object USER_EMAIL : AppPreferences.StringAppPreferences {

        override val name: String = "USER_EMAIL"

        override val defaultValue: String = ""
    }

    /**
     * The token of the user's calendar feed (webcal /int/ical/{token}.ics); empty until one is stored.
     */
    data object USER_ICAL_TOKEN : AppPreferences.StringAppPreferences {

        override val name: String = "USER_ICAL_TOKEN"

        override val defaultValue: String = ""
    }

    data object USER_ACCESS_TOKEN : AppPreferences.StringAppPreferences {

        /**
         * Not used for the key: buildKey maps this entry to applicationId.account.accessToken.
         */
        override val name: String = "USER_ACCESS_TOKEN"

        override val defaultValue: String = ""
    }

    data object USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS : AppPreferences.LongAppPreferences {

        override val name: String = "USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS"

        /**
         * Typed Nothing?, so the default can only be null.
         */
        override val defaultValue: Nothing? = null
    }

    data object USER_COOKIES : AppPreferences.StringListAppPreferences() {

        /**
         * Differs from the object's identifier. The key is built from this string, so it ends in
         * .preferences.user_cookie.
         */
        override val name: String = "USER_COOKIE"

        override val defaultValue: StringList? = null
    }

    data object USER_AVATAR : AppPreferences.StringAppPreferences {

        override val name: String = "USER_AVATAR"

        override val defaultValue: String = ""
    }

    data object USER_LOGIN : StringAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to applicationId.account.login.
         */
        override val name: String = "USER_LOGIN"
        override val defaultValue: String = ""
    }

    data object USER_IS_PRO : BooleanAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to applicationId.preferences.isUserPro.
         */
        override val name: String = "USER_IS_PRO"
        override val defaultValue: Boolean = false
    }

    data object USER_LAST_PURCHASE_TOKEN_ID : StringAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to
         * applicationId.account.lastPurchaseOrderId.
         */
        override val name: String = "USER_LAST_PURCHASE_TOKEN_ID"
        override val defaultValue: String = ""
    }

    //endregion Authorization

    // region Other preferences

    data object USER_ACHIEVEMENTS_VISIBILITY : AppPreferences.VisibilityOptionAppPreferences {

        override val name: String = "USER_ACHIEVEMENTS_VISIBILITY"

        /**
         * ALL is the default for each visibility entry in this file.
         */
        override val defaultValue: Visibility = Visibility.ALL
    }

    data object USER_DEVICE_LANGUAGE : AppPreferences.SimpleAppPreferences<ContentLanguage2> {

        override val name: String = "USER_DEVICE_LANGUAGE"

        override val defaultValue: ContentLanguage2 = ContentLanguage2.ENGLISH

        override val isResettable: Boolean = false

        /**
         * Null short-circuits before fromKey, so an absent key loads as null rather than ENGLISH.
         */
        override fun parse(value: String?): ContentLanguage2? =
                value?.let(ContentLanguage2::fromKey)

        override fun serialize(value: ContentLanguage2?): String? =
                value?.value
    }

    data object USER_DISPLAY_ONLY_ORIGINAL_TITLES : AppPreferences.BooleanAppPreferences {

        override val name: String = "USER_DISPLAY_ONLY_ORIGINAL_TITLES"

        override val defaultValue: Boolean = false
    }

    data object USER_ENABLE_ADAPTIVE_COLORS : BooleanAppPreferences {
        override val name: String = "USER_ENABLE_ADAPTIVE_COLORS"
        override val defaultValue: Boolean = true
    }

    data object USER_DISPLAYED_ONBOARDINGS : AppPreferences.StringListAppPreferences() {

        override val name: String = "USER_DISPLAYED_ONBOARDINGS"

        override val defaultValue: StringList? = null
    }

    data object USER_IS_LANGUAGE_CONFLICT_RESOLVED : BooleanAppPreferences {
        override val name: String = "USER_IS_LANGUAGE_CONFLICT_RESOLVED"
        override val defaultValue: Boolean = false
    }

    data object USER_NOT_AIRED_EPISODES_AS_UNWATCHED : BooleanAppPreferences {
        override val name: String = "USER_NOT_AIRED_EPISODES_AS_UNWATCHED"
        override val defaultValue: Boolean = false
    }

    data object USER_NEW_COMMENTS_BADGE_OPTION : SimpleAppPreferences<NewCommentsBadgeOption> {
        override val name: String = "USER_NEW_COMMENTS_BADGE_OPTION"
        override val defaultValue: NewCommentsBadgeOption = NewCommentsBadgeOption.COMMENTS

        /**
         * Null short-circuits before fromKey; a set option is stored by its value property.
         */
        override fun parse(value: String?): NewCommentsBadgeOption? = value?.let(NewCommentsBadgeOption::fromKey)

        override fun serialize(value: NewCommentsBadgeOption?): String? = value?.value
    }

    // endregion Other preferences

    data object USER_SHOW_NEW_SHOWS : BooleanAppPreferences {
        override val name: String = "USER_SHOW_NEW_SHOWS"
        override val defaultValue: Boolean = true

        /**
         * Each override in this object only calls the inherited implementation, so key, load and
         * save behave as for any other BooleanAppPreferences.
         */
        override fun buildKey(applicationId: String): String {
            return super.buildKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Boolean? {
            return super.load(applicationId, sp)
        }

        override fun save(applicationId: String, sp: SharedPreferences, value: Boolean?) {
            super.save(applicationId, sp, value)
        }
    }

    data object USER_SHOW_SPECIALS_AS_UNWATCHED : BooleanAppPreferences {
        override val name: String = "USER_SHOW_SPECIALS_AS_UNWATCHED"
        override val defaultValue: Boolean = false

        /**
         * These overrides only delegate to the inherited methods, leaving behavior unchanged.
         */
        override fun buildKey(applicationId: String): String {
            return super.buildKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Boolean? {
            return super.load(applicationId, sp)
        }

        override fun save(applicationId: String, sp: SharedPreferences, value: Boolean?) {
            super.save(applicationId, sp, value)
        }
    }

    data object USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR : BooleanAppPreferences {
        override val name: String = "USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR"
        override val defaultValue: Boolean = false
    }

    data object USER_SOCIAL_MEDIA_VISIBILITY : VisibilityOptionAppPreferences {
        override val name: String = "USER_SOCIAL_MEDIA_VISIBILITY"
        override val defaultValue: Visibility = Visibility.ALL

        /**
         * These overrides only delegate to the inherited methods, so the key comes from the
         * lowercased name and storage uses the value property.
         */
        override fun buildKey(applicationId: String): String {
            return super.buildKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Visibility? {
            return super.load(applicationId, sp)
        }

        /**
         * Returns the inherited true.
         */
        override val isResettable: Boolean
            get() = super.isResettable

        override fun save(applicationId: String, sp: SharedPreferences, value: Visibility?) {
            super.save(applicationId, sp, value)
        }
    }

    data object USER_PRO_STATUS_VISIBILITY : VisibilityOptionAppPreferences {
        override val name: String = "USER_PRO_STATUS_VISIBILITY"
        override val defaultValue: Visibility = Visibility.ALL

        /**
         * These overrides only delegate to the inherited methods, leaving behavior unchanged.
         */
        override fun buildKey(applicationId: String): String {
            return super.buildKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Visibility? {
            return super.load(applicationId, sp)
        }

        /**
         * Returns the inherited true.
         */
        override val isResettable: Boolean
            get() = super.isResettable

        override fun save(applicationId: String, sp: SharedPreferences, value: Visibility?) {
            super.save(applicationId, sp, value)
        }
    }

    data object USER_PRO_PAID_TILL : StringAppPreferences {
        override val name: String = "USER_PRO_PAID_TILL"
        /**
         * The only string entry here with a null default; the others default to an empty string.
         */
        override val defaultValue: String? = null
    }

    data object USER_REFRESH_TOKEN : StringAppPreferences {
        /**
         * Not used for the key: buildKey maps this entry to applicationId.account.refreshToken.
         */
        override val name: String = "USER_REFRESH_TOKEN"
        override val defaultValue: String = ""
    }

    data object USER_SELECTED_COLLECTIONS_TAB : SimpleAppPreferences<CollectionKind> {
        override val name: String = "USER_SELECTED_COLLECTIONS_TAB"
        override val defaultValue: CollectionKind = CollectionKind.USER_COLLECTIONS

        /**
         * Null is passed to findByAlias as is, so findByAlias decides what an unset value parses to.
         */
        override fun parse(value: String?): CollectionKind? {
            return CollectionKind.findByAlias(value)
        }

        /**
         * A null tab serializes to null. A set one is stored by its alias rather than its enum name.
         */
        override fun serialize(value: CollectionKind?): String? {
            return value?.alias
        }
    }

    data object USER_SELECTED_CONNECTION_TYPE : SimpleAppPreferences<UserSelectedConnectionType> {
        override val name: String = "USER_SELECTED_CONNECTION_TYPE"
        override val defaultValue: UserSelectedConnectionType = UserSelectedConnectionType.AUTO

        override fun parse(value: String?): UserSelectedConnectionType? {
            // Null skips fromName; a non-null string is matched by fromName. The stored text is
            // the enum name, so renaming an entry changes what is accepted.
            return value?.let { UserSelectedConnectionType.fromName(it) }
        }

        override fun serialize(value: UserSelectedConnectionType?): String? {
            return value?.name
        }
    }

    data object USER_SELECTED_RELEASED_TAB : SimpleAppPreferences<ContentType> {
        override val name: String = "USER_SELECTED_RELEASED_TAB"
        override val defaultValue: ContentType = ContentType.SHOWS

        override fun parse(value: String?): ContentType? {
            // Null is passed on to fromAlias, which decides what an absent key maps to. The tab is
            // stored by its alias.
            return ContentType.fromAlias(value)
        }

        override fun serialize(value: ContentType?): String? {
            return value?.alias
        }
    }

    data object USER_PROFILE_VISIBILITY : VisibilityOptionAppPreferences {
        /**
         * Types are inferred as String and Visibility here, which still satisfy the interface's
         * String and T? declarations.
         */
        override val name = "USER_PROFILE_VISIBILITY"
        override val defaultValue = Visibility.ALL
    }

    data object USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL : BooleanAppPreferences {
        override val name = "USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL"
        override val defaultValue = false
    }

    // region Preferences read by AppPreferencesStore and listed in AppPreferencesComparator
    data object ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS : FilterListAppPreferences() {
        override val name: String = "ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS"
        override val defaultValue: FilterList? = null
    }

    data object ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING : SortingAppPreferences() {
        override val name: String = "ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING"
        override val defaultValue: Sorting? = null
    }

    data object ACCOUNT_UNWATCHED_FILTERS : FilterListAppPreferences() {
        override val name: String = "ACCOUNT_UNWATCHED_FILTERS"
        override val defaultValue: FilterList? = null
    }

    data object ACCOUNT_UNWATCHED_SERVER_SORTING : SimpleAppPreferences<UnwatchedShowsSorting> {
        override val name: String = "ACCOUNT_UNWATCHED_SERVER_SORTING"
        override val defaultValue: UnwatchedShowsSorting = UnwatchedShowsSorting.LAST_WATCHED
        override fun serialize(value: UnwatchedShowsSorting?): String? = value?.alias
        /**
         * Stored by alias. Null goes on to fromAlias, which decides what an absent key maps to.
         */
        override fun parse(value: String?): UnwatchedShowsSorting? = UnwatchedShowsSorting.fromAlias(value)
    }

    data object ACCOUNT_IS_TEST_MODE_ENABLED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_TEST_MODE_ENABLED"
        override val defaultValue: Boolean = false
    }

    data object USER_IS_COLLECTIONS_SCREEN_VIEWED : BooleanAppPreferences {
        override val name: String = "USER_IS_COLLECTIONS_SCREEN_VIEWED"
        override val defaultValue: Boolean = false
    }

    data object USER_IS_DISPLAY_WILL_LIST_IN_CALENDAR_BANNER_CLOSED : BooleanAppPreferences {
        override val name: String = "USER_IS_DISPLAY_WILL_LIST_IN_CALENDAR_BANNER_CLOSED"
        override val defaultValue: Boolean = false
    }

    data object USER_IS_NEW_TITLES_SCREEN_VIEWED : BooleanAppPreferences {
        override val name: String = "USER_IS_NEW_TITLES_SCREEN_VIEWED"
        override val defaultValue: Boolean = false
    }
    // endregion

    data object USER_TIME_OF_REFRESH_TOKEN : CalendarAppPreferences {
        override val name = "USER_TIME_OF_REFRESH_TOKEN"
        /**
         * Computed once, at first initialization, as the current time plus one day. Calendar.add
         * rolls over month ends, so the 31st of a 31-day month becomes the 1st of the next month.
         */
        override val defaultValue: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
    }

    // region PrefController

    // Read and written only by PrefController.
    data object ACCOUNT_DISPLAY_WHILL_OFFER_BANNER : BooleanAppPreferences {
        override val name: String = "ACCOUNT_DISPLAY_WHILL_OFFER_BANNER"
        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_DISPLAY_SALE_23_BANNER : BooleanAppPreferences {
        override val name: String = "ACCOUNT_DISPLAY_SALE_23_BANNER"
        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_CLOSE_TIME : LongAppPreferences {
        override val name: String = "ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_CLOSE_TIME"
        /**
         * A missing key loads as null, not 0L; 0L is only the argument handed to getLong in the
         * native-long fallback.
         */
        override val defaultValue: Long = 0L
    }

    data object ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_PRICE : StringAppPreferences {
        override val name: String = "ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_PRICE"
        override val defaultValue: String = ""
    }

    data object ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME : LongAppPreferences {
        override val name: String = "ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME"
        /**
         * Same as the other close times: stored as text and parsed with toLongOrNull.
         */
        override val defaultValue: Long = 0L
    }

    data object ACCOUNT_YEAR_END_23_BANNER_CLOSE_TIME : LongAppPreferences {
        override val name: String = "ACCOUNT_YEAR_END_23_BANNER_CLOSE_TIME"
        override val defaultValue: Long = 0L
    }

    data object ACCOUNT_APP_REVIEW_REQUEST_LAST_TIME : LongAppPreferences {
        override val name: String = "ACCOUNT_APP_REVIEW_REQUEST_LAST_TIME"
        override val defaultValue: Long = 0L
    }

    data object ACCOUNT_LAST_MODERATOR_ACTIVITY_TIME : LongAppPreferences {
        override val name: String = "ACCOUNT_LAST_MODERATOR_ACTIVITY_TIME"
        override val defaultValue: Long = 0L
    }

    data object USER_IS_USER_MODERATOR : BooleanAppPreferences {
        override val name: String = "USER_IS_USER_MODERATOR"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_ENABLE_ANALYTICS : BooleanAppPreferences {
        /**
         * Defaults to true, but a missing key loads as null, so callers that want the default must
         * apply it themselves.
         */
        override val name: String = "ACCOUNT_IS_ENABLE_ANALYTICS"
        override val defaultValue: Boolean = true
    }

    data object ACCOUNT_IS_AUS_CONTROL_UNWATCHED_EPISODES_SHOWN : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_AUS_CONTROL_UNWATCHED_EPISODES_SHOWN"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_UNWATCHED_VERSUS_DATE : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_UNWATCHED_VERSUS_DATE"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_AUTO_REGISTERED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_AUTO_REGISTERED"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_REFRESH_API_ENDPOINTS : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_REFRESH_API_ENDPOINTS"
        override val defaultValue: Boolean = false
    }

    data object ACCOUNT_IS_SAVED_USER_SETTINGS_V1 : BooleanAppPreferences {
        /**
         * Like every Boolean entry, this is written as true or false text, even when it was first
         * stored with putBoolean.
         */
        override val name: String = "ACCOUNT_IS_SAVED_USER_SETTINGS_V1"
        override val defaultValue: Boolean = false
    }
    // endregion PrefController
}

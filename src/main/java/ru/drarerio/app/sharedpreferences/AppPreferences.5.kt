/*
 * Defines a sealed set of singleton preference entries, each with a storage name and a default
 * value, grouped by value type: boolean, string, visibility and tab or connection choices. The
 * typed entries turn their values into strings and back through parse and serialize. The tab and
 * visibility entries use the value's key, and the connection type uses its name. Callers pass an
 * application id and a SharedPreferences instance to getKey, load and save. Where an entry
 * overrides these, it only forwards to the inherited implementation, so its behaviour is the
 * parent interface's.
 */
package ru.drarerio.app.sharedpreferences

import android.content.SharedPreferences
import app.model.UserSelectedConnectionType
import app.model.Visibility
import tabs.CollectionsTab
import tabs.ReleasedTab

/**
 * Because it is sealed, its direct subtypes are limited to this module and package, so a when over
 * them can be exhaustive.
 */
sealed interface AppPreferences<T : Any> {

    /**
     * Defaults to true; each override here only calls super, so key building, loading and saving
     * are inherited unchanged.
     */
    data object USER_SHOW_NEW_SHOWS : BooleanAppPreferences {
        override val name: String = "USER_SHOW_NEW_SHOWS"
        override val defaultValue: Boolean = true

        override fun getKey(applicationId: String): String {
            return super.getKey(applicationId)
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

        override fun getKey(applicationId: String): String {
            return super.getKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Boolean? {
            return super.load(applicationId, sp)
        }

        override fun save(applicationId: String, sp: SharedPreferences, value: Boolean?) {
            super.save(applicationId, sp, value)
        }
    }

    /**
     * Declares only name and default and relies on the inherited getKey, load and save.
     */
    data object USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR : BooleanAppPreferences {
        override val name: String = "USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR"
        override val defaultValue: Boolean = false
    }

    /**
     * Defaults to ALL; string conversion comes from VisibilityOptionAppPreferences below.
     */
    data object USER_SOCIAL_MEDIA_VISIBILITY : VisibilityOptionAppPreferences {
        override val name: String = "USER_SOCIAL_MEDIA_VISIBILITY"
        override val defaultValue: Visibility = Visibility.ALL

        override fun getKey(applicationId: String): String {
            return super.getKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Visibility? {
            return super.load(applicationId, sp)
        }

        /**
         * Returns the inherited value unchanged.
         */
        override val isOptional: Boolean
            get() = super.isOptional

        override fun save(applicationId: String, sp: SharedPreferences, value: Visibility?) {
            super.save(applicationId, sp, value)
        }
    }

    data object USER_PRO_STATUS_VISIBILITY : VisibilityOptionAppPreferences {
        override val name: String = "USER_PRO_STATUS_VISIBILITY"
        override val defaultValue: Visibility = Visibility.ALL

        override fun getKey(applicationId: String): String {
            return super.getKey(applicationId)
        }

        override fun load(applicationId: String, sp: SharedPreferences): Visibility? {
            return super.load(applicationId, sp)
        }

        override val isOptional: Boolean
            get() = super.isOptional

        override fun save(applicationId: String, sp: SharedPreferences, value: Visibility?) {
            super.save(applicationId, sp, value)
        }
    }

    /**
     * Its default is declared String? and set to null, so this entry has no non-null fallback.
     */
    data object USER_PRO_PAID_TILL : StringAppPreferences {
        override val name: String = "USER_PRO_PAID_TILL"
        override val defaultValue: String? = null
    }

    data object USER_REFRESH_TOKEN : StringAppPreferences {
        override val name: String = "USER_REFRESH_TOKEN"
        override val defaultValue: String = ""
    }

    data object USER_SELECTED_COLLECTIONS_TAB : SimpleAppPreferences<CollectionsTab> {
        override val name: String = "USER_SELECTED_COLLECTIONS_TAB"
        override val defaultValue: CollectionsTab = CollectionsTab.USER_COLLECTIONS

        /**
         * Passes the stored string, possibly null, straight to CollectionsTab.fromKey, so what a
         * missing or unknown key yields is up to that function.
         */
        override fun parse(value: String?): CollectionsTab? {
            return CollectionsTab.fromKey(value)
        }

        /**
         * A null value serializes to null, and otherwise the tab's key is stored, which parse
         * reads back through fromKey.
         */
        override fun serialize(value: CollectionsTab?): String? {
            return value?.key
        }
    }

    data object USER_SELECTED_CONNECTION_TYPE : SimpleAppPreferences<UserSelectedConnectionType> {
        override val name: String = "USER_SELECTED_CONNECTION_TYPE"
        override val defaultValue: UserSelectedConnectionType = UserSelectedConnectionType.AUTO

        override fun parse(value: String?): UserSelectedConnectionType? {
            // Guards null before calling fromName, so fromName only ever sees a non-null string,
            // unlike the tab entries.
            return value?.let { UserSelectedConnectionType.fromName(it) }
        }

        override fun serialize(value: UserSelectedConnectionType?): String? {
            // Stores the value's name, so the string written must be one that fromName accepts
            // when read back.
            return value?.name
        }
    }

    data object USER_SELECTED_RELEASED_TAB : SimpleAppPreferences<ReleasedTab> {
        override val name: String = "USER_SELECTED_RELEASED_TAB"
        override val defaultValue: ReleasedTab = ReleasedTab.SHOWS

        /**
         * Like the collections tab, it hands the possibly-null string directly to
         * ReleasedTab.fromKey.
         */
        override fun parse(value: String?): ReleasedTab? {
            return ReleasedTab.fromKey(value)
        }

        override fun serialize(value: ReleasedTab?): String? {
            return value?.key
        }
    }

    // Visibility options are stored by their key.
    interface VisibilityOptionAppPreferences : SimpleAppPreferences<Visibility> {
        /**
         * Shared by both visibility entries, so changing Visibility keys changes how their stored
         * values are read.
         */
        override fun parse(value: String?): Visibility? {
            return Visibility.fromKey(value)
        }

        override fun serialize(value: Visibility?): String? {
            return value?.key
        }
    }

    /**
     * Empty companion object, which gives AppPreferences.Companion as a receiver for extension
     * functions.
     */
    companion object
}

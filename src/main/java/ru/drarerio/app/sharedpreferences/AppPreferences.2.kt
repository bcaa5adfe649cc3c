/*
 * Declares a closed set of boolean preference entries. Each entry is a singleton object that pairs
 * a name string, spelled exactly like the object, with the default value returned by
 * getDefaultValue. Because the interface is sealed, a when over its cases can be exhaustive. Two
 * entries, first-run and install-referrer, also override isResettable to return false.
 */
package ru.drarerio.app.sharedpreferences

internal sealed interface AppPreferences<ValuesType : Any> {

    data object ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED"
        override fun getDefaultValue(): Boolean = false
    }

    data object ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN"
        override fun getDefaultValue(): Boolean = false
    }

    data object ACCOUNT_IS_FILE_LOGS_ENABLED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_FILE_LOGS_ENABLED"
        override fun getDefaultValue(): Boolean = false
    }

    /**
     * Unlike most entries here, this one defaults to true.
     */
    data object ACCOUNT_IS_FIRST_RUN : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_FIRST_RUN"
        override fun getDefaultValue(): Boolean = true

        /**
         * Returns false, overriding the BooleanAppPreferences implementation; the install-referrer
         * entry does the same.
         */
        override fun isResettable(): Boolean = false
    }

    data object ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN"
        override fun getDefaultValue(): Boolean = false
    }

    data object ACCOUNT_IS_INSTALL_REFERRER_CHECKED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_INSTALL_REFERRER_CHECKED"
        override fun getDefaultValue(): Boolean = false
        override fun isResettable(): Boolean = false
    }

    data object ACCOUNT_IS_IN_APP_REVIEW_ENABLED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_IN_APP_REVIEW_ENABLED"
        override fun getDefaultValue(): Boolean = true
    }

    data object ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED"
        override fun getDefaultValue(): Boolean = false
    }

    /**
     * Defaults to true, one of three entries here whose default is true.
     */
    data object ACCOUNT_IS_REGISTERED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_REGISTERED"
        override fun getDefaultValue(): Boolean = true
    }

    data object ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED : BooleanAppPreferences {
        override val name: String = "ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED"
        override fun getDefaultValue(): Boolean = false
    }

    /**
     * Though empty, it gives extension functions declared elsewhere a receiver,
     * AppPreferences.Companion, reachable through the interface name.
     */
    companion object
}

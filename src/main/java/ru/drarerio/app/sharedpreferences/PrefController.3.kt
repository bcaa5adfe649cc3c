/*
 * Holds an app's settings in two private SharedPreferences files, one named by preferencesName and
 * one by accountPreferencesName, both opened when the object is built. It also exposes two
 * ValueFlow fields, booleanFlow and apiProvider, through PreferenceContract. The nested sealed
 * AppPreferences interface defines typed keys: each key has a stored name, a default value and a
 * resettable flag. AppPreferencesRegistry gathers all ten of the key objects declared here into
 * one list.
 */
package ru.drarerio.app.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import ei.ValueFlow
import km.PreferenceContract
import sl.AppLanguage
import sl.NewCommentsBadgeOption
import ul.FilterList
import ul.Sorting

class PrefController(
    context: Context,
    private val gson: Gson,
    private val preferencesName: String,
    private val accountPreferencesName: String
) : PreferenceContract {
    /**
     * MODE_PRIVATE limits the file to this app. Both files are opened eagerly from the
     * constructor's context.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE)
    private val secondaryPreferences: SharedPreferences =
        context.getSharedPreferences(this.accountPreferencesName, Context.MODE_PRIVATE)
    override val booleanFlow: ValueFlow<Boolean> = ValueFlow()
    override val apiProvider: ValueFlow<NewCommentsBadgeOption> = ValueFlow()

    /**
     * Every key is a data object whose name matches its identifier, so the string stored on disk
     * equals the object's name.
     */
    sealed interface AppPreferences<T : Any> {
        val name: String
        val isResettable: Boolean
        fun keyFor(key: String?): String

        object AppPreferencesRegistry {
            /**
             * The lazy block builds the list on the first getAllPreferences call, not while the
             * registry object initializes. After that, each call returns the same cached list.
             */
            private val allPreferences = lazy {
                listOf<AppPreferences<*>>(
                    ACCOUNT_LANGUAGE,
                    ACCOUNT_PREV_AUTH_LOGIN,
                    ACCOUNT_PREV_AUTH_METHOD,
                    ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST,
                    ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS,
                    ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING,
                    ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS,
                    ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING,
                    ACCOUNT_MY_TV_SHOWS_FILTERS,
                    ACCOUNT_MY_TV_SHOWS_SORTING
                )
            }

            fun getAllPreferences(): List<AppPreferences<*>> = allPreferences.value
        }

        // Unlike the other keys, this one has a non-null, non-empty default, which is true.
        data object ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST : BooleanAppPreferences {
            override val name: String = "ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST"
            override val defaultValue: Boolean = true
        }

        // The language is stored as its code string. AppLanguage.fromCode turns that code back
        // into an AppLanguage, and a null value serializes to a null string.
        data object ACCOUNT_LANGUAGE : SimpleAppPreferences<AppLanguage> {
            override val name: String = "ACCOUNT_LANGUAGE"
            override val defaultValue: AppLanguage = AppLanguage.UNKNOWN

            override fun parse(raw: String): AppLanguage? {
                return AppLanguage.fromCode(raw)
            }

            override fun serialize(value: AppLanguage?): String? {
                return value?.code
            }
        }

        // The filter and sorting keys come in pairs for each list: unwatched movies, watched
        // movies and TV shows. All six have null defaults.
        data object ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS : FilterListAppPreferences {
            override val name: String = "ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS"
            override val defaultValue: FilterList? = null
        }

        data object ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING : SortingAppPreferences {
            override val name: String = "ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING"
            override val defaultValue: Sorting? = null
        }

        data object ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS : FilterListAppPreferences {
            override val name: String = "ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS"
            override val defaultValue: FilterList? = null
        }

        data object ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING : SortingAppPreferences {
            override val name: String = "ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING"
            override val defaultValue: Sorting? = null
        }

        data object ACCOUNT_MY_TV_SHOWS_FILTERS : FilterListAppPreferences {
            override val name: String = "ACCOUNT_MY_TV_SHOWS_FILTERS"
            override val defaultValue: FilterList? = null
        }

        data object ACCOUNT_MY_TV_SHOWS_SORTING : SortingAppPreferences {
            override val name: String = "ACCOUNT_MY_TV_SHOWS_SORTING"
            override val defaultValue: Sorting? = null
        }

        // This key and ACCOUNT_PREV_AUTH_METHOD are the only two that set isResettable to false.
        // Both default to the empty string.
        data object ACCOUNT_PREV_AUTH_LOGIN : StringAppPreferences {
            override val isResettable: Boolean = false
            override val name: String = "ACCOUNT_PREV_AUTH_LOGIN"
            override val defaultValue: String = ""
        }

        data object ACCOUNT_PREV_AUTH_METHOD : StringAppPreferences {
            override val isResettable: Boolean = false
            override val name: String = "ACCOUNT_PREV_AUTH_METHOD"
            override val defaultValue: String = ""
        }
    }
}

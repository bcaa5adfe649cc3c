/*
 * PrefController opens two private SharedPreferences files, named by the constructor, and
 * implements b_2. The nested AppPreferences interface models each stored setting as a singleton
 * object holding a key name and a default value. A lazily built registry collects all eleven
 * setting objects. Settings backed by Gender or NewCommentsBadgeOption convert to and from a text
 * code through serialize and deserialize. Two v_2 instances are kept as private fields.
 */
package ru.drarerio.app.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import ei.v_2
import km.b_2
import model.Gender
import model.NewCommentsBadgeOption

class PrefController(
    context: Context,
    private val gson: Gson,
    private val preferencesName: String,
    private val accountPreferencesName: String,
) :
    b_2 {

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read or write the file.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(preferencesName, 0)
    /**
     * A second, independent file opened the same way under accountPreferencesName.
     */
    private val secondaryPreferences: SharedPreferences = context.getSharedPreferences(accountPreferencesName, 0)

    interface AppPreferences<T> {

        companion object AppPreferencesRegistry {
            // Built on first access
            private val allPreferences = lazy<List<AppPreferences<*>>> {
                // Each new setting object must be added here by hand, or getAllPreferences will
                // not return it.
                listOf(
                    USER_ID,
                    USER_LOGIN,
                    USER_EMAIL,
                    USER_GENDER,
                    USER_IS_LANGUAGE_CONFLICT_RESOLVED,
                    USER_NOT_AIRED_EPISODES_AS_UNWATCHED,
                    USER_DISPLAY_ONLY_ORIGINAL_TITLES,
                    USER_ENABLE_ADAPTIVE_COLORS,
                    USER_IS_PRO,
                    USER_LAST_PURCHASE_TOKEN_ID,
                    USER_NEW_COMMENTS_BADGE_OPTION
                )
            }

            /**
             * The list is created once, on the first call, and the same instance is returned on
             * every later call.
             */
            fun getAllPreferences(): List<AppPreferences<*>> = allPreferences.value
        }

        // The default is null rather than a number, so a missing id stays distinguishable from any
        // real id.
        data object USER_ID : IntAppPreferences {
            override val name: String = "USER_ID"
            override val defaultValue: Int? = null
        }

        data object USER_LOGIN : StringAppPreferences {
            override val name: String = "USER_LOGIN"
            override val defaultValue: String = ""
        }

        data object USER_EMAIL : StringAppPreferences {
            override val name: String = "USER_EMAIL"
            override val defaultValue: String = ""
        }

        data object USER_GENDER : SimpleAppPreferences<Gender> {
            override val name: String = "USER_GENDER"
            override val defaultValue: Gender = Gender.UNKNOWN

            /**
             * Stored text is mapped back through Gender.fromCode, the reverse of serialize below.
             */
            override fun deserialize(value: String?): Gender? = Gender.fromCode(value)

            /**
             * A null Gender serializes to null, because the safe call skips the code lookup.
             */
            override fun serialize(value: Gender?): String? = value?.code
        }

        data object USER_IS_LANGUAGE_CONFLICT_RESOLVED : BooleanAppPreferences {
            override val name: String = "USER_IS_LANGUAGE_CONFLICT_RESOLVED"
            override val defaultValue: Boolean = false
        }

        data object USER_NOT_AIRED_EPISODES_AS_UNWATCHED : BooleanAppPreferences {
            override val name: String = "USER_NOT_AIRED_EPISODES_AS_UNWATCHED"
            override val defaultValue: Boolean = false
        }

        data object USER_DISPLAY_ONLY_ORIGINAL_TITLES : BooleanAppPreferences {
            override val name: String = "USER_DISPLAY_ONLY_ORIGINAL_TITLES"
            override val defaultValue: Boolean = false
        }

        data object USER_ENABLE_ADAPTIVE_COLORS : BooleanAppPreferences {
            override val name: String = "USER_ENABLE_ADAPTIVE_COLORS"
            /**
             * This is the only Boolean setting here whose default is true.
             */
            override val defaultValue: Boolean = true
        }

        data object USER_IS_PRO : BooleanAppPreferences {
            override val name: String = "USER_IS_PRO"
            override val defaultValue: Boolean = false
        }

        data object USER_LAST_PURCHASE_TOKEN_ID : StringAppPreferences {
            override val name: String = "USER_LAST_PURCHASE_TOKEN_ID"
            override val defaultValue: String = ""
        }

        data object USER_NEW_COMMENTS_BADGE_OPTION : SimpleAppPreferences<NewCommentsBadgeOption> {
            override val name: String = "USER_NEW_COMMENTS_BADGE_OPTION"
            override val defaultValue: NewCommentsBadgeOption = NewCommentsBadgeOption.COMMENTS

            /**
             * This follows the same pattern as USER_GENDER: fromCode reads the stored text, and
             * code writes it.
             */
            override fun deserialize(value: String?): NewCommentsBadgeOption? = NewCommentsBadgeOption.fromCode(value)

            override fun serialize(value: NewCommentsBadgeOption?): String? = value?.code
        }
    }

    /**
     * These are two separate v_2 instances, one typed Boolean and one typed
     * NewCommentsBadgeOption.
     */
    private val booleanFlow = v_2<Boolean>()
    private val apiProvider = v_2<NewCommentsBadgeOption>()
}

/*
 * Genders with a UI position, a profile API alias, a settings API alias and a title; kotlinx
 * serialization writes the enum under a fixed serial name.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.StringRes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Gender of a user
 */
@Serializable
@SerialName("ru.drarerio.app.data.ui.enums.UserGender")
enum class UserGender(
    val position: Int,
    val apiAlias: String,
    val settingsApiAlias: String,
    @StringRes val titleRes: Int,
) {
    UNKNOWN(
        position = 0,
        apiAlias = "",
        settingsApiAlias = "x",
        titleRes = R.string.gender_unknown
    ),
    MALE(
        position = 1,
        apiAlias = "m",
        settingsApiAlias = "m",
        titleRes = R.string.gender_male
    ),
    FEMALE(
        position = 2,
        apiAlias = "f",
        settingsApiAlias = "f",
        titleRes = R.string.gender_female
    );

    companion object {
        fun fromApiAlias(alias: String?): UserGender? {
            // Null or blank input is turned into null, which equals no apiAlias, so the result is
            // null; "f" gives FEMALE.
            return entries.find { it.apiAlias == alias.takeUnless { it.isNullOrBlank() } }
        }

        /**
         * Throws NoSuchElementException for positions outside 0..2.
         */
        fun fromPosition(position: Int): UserGender =
            entries.firstOrNull { it.position == position }
                ?: throw NoSuchElementException(
                    "Unaccepted UserGender position: '$position'. Position must be in the range " +
                        "${entries.first().position}..${entries.last().position}"
                )

        fun fromSettingsApiAlias(alias: String): UserGender? {
            // Exact match on the settings alias; "x" maps to UNKNOWN and unmatched input gives
            // null.
            return entries.find { it.settingsApiAlias == alias }
        }
    }
}

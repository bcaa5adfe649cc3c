/*
 * Maps each UI language option to a stored key, a title string resource and a private position.
 */
package app.model

import ru.drarerio.app.R

/**
 * The languages the UI can be displayed in.
 */
enum class InterfaceLanguage(private val position: Int, val value: String, private val titleRes: Int) {
    DEFAULT(position = 0, value = "default", titleRes = R.string.language__system_default),
    ENGLISH(position = 1, value = "en", titleRes = R.string.language__english),
    RUSSIAN(position = 2, value = "ru", titleRes = R.string.language__russian);

    companion object {
        /**
         * Matches value exactly and case-sensitively, so unknown keys such as "fr" or "EN" return
         * null and the caller must pick a fallback.
         */
        fun fromKey(value: String): InterfaceLanguage? {
            return InterfaceLanguage.entries.firstOrNull { it.value == value }
        }
    }
}

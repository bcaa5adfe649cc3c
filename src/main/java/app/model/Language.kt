/*
 * App languages with a local value and a nullable server value, convertible to a UI content
 * language.
 */
package app.model

enum class Language(
    val value: String,
    val apiValue: String?,
) {
    ENGLISH(
        value = "en",
        apiValue = "en",
    ),
    RUSSIAN(
        value = "ru",
        apiValue = "ru",
    ),
    UKRAINIAN(
        value = "uk",
        apiValue = "ua",
    ),
    UNKNOWN(
        value = "unknown",
        apiValue = null,
    );

    fun toUiLanguage() = when (this) {
        Language.ENGLISH -> ContentLanguage2.ENGLISH
        Language.RUSSIAN -> ContentLanguage2.RUSSIAN
        Language.UKRAINIAN -> ContentLanguage2.UKRAINIAN
        // UNKNOWN falls back to English for display.
        Language.UNKNOWN -> ContentLanguage2.ENGLISH
    }

    companion object {
        /**
         * A null argument matches UNKNOWN, whose apiValue is null, so it returns UNKNOWN rather
         * than null.
         */
        fun fromApiValue(apiValue: String?): Language? = entries.firstOrNull { it.apiValue == apiValue }
        fun fromValue(value: String?): Language? = entries.firstOrNull { it.value == value }
    }
}

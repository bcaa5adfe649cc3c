package app.model

import app.domain.models.SettingsAction.SettingChange.Language.LanguageValue

/**
 * The list of languages available for watching and discussing content choice in app.
 *
 * @param value the ID to bind UI elements with app model.
 * @param apiValue the value to bind data with api model.
 * @param apiValueForTrailers the language code used for trailers.
 * @param countryForLocale the country code used for locales.
 */
enum class ContentLanguage2(val title: String, val value: String, val apiValue: String, val apiValueForTrailers: String, val countryForLocale: String) {
    ENGLISH(
        title = "English",
        value = "en",
        apiValue = "en",
        apiValueForTrailers = "en",
        countryForLocale = "US",
    ),
    RUSSIAN(
        title = "Русский",
        value = "ru",
        apiValue = "ru",
        apiValueForTrailers = "ru",
        countryForLocale = "RU",
    ),
    /**
     * apiValue "ua" differs from value and apiValueForTrailers "uk", so pick the field that
     * matches the consumer. countryForLocale is "UA".
     */
    UKRAINIAN(
        title = "Українська",
        value = "uk",
        apiValue = "ua",
        apiValueForTrailers = "uk",
        countryForLocale = "UA",
    ),
    ;

    /**
     * Each mapping is a when with no else, so adding an entry fails to compile until every mapping
     * covers it.
     */
    fun toAppLanguage(): Language {
        return when (this) {
            ENGLISH -> Language.ENGLISH
            RUSSIAN -> Language.RUSSIAN
            UKRAINIAN -> Language.UKRAINIAN
        }
    }

    fun toSettingsLanguage(): ContentLanguage {
        return when (this) {
            ENGLISH -> ContentLanguage.ENGLISH
            RUSSIAN -> ContentLanguage.RUSSIAN
            UKRAINIAN -> ContentLanguage.UKRAINIAN
        }
    }

    fun toApiLanguage(): LanguageValue {
        return when (this) {
            ENGLISH -> LanguageValue.ENGLISH
            RUSSIAN -> LanguageValue.RUSSIAN
            UKRAINIAN -> LanguageValue.UKRAINIAN
        }
    }

    companion object {
        /**
         * Matches value, not apiValue, so "ua" returns null. Any other unknown value also returns
         * null.
         */
        fun fromKey(value: String): ContentLanguage2? = ContentLanguage2.entries.firstOrNull { item -> item.value == value }
    }
}

/*
 * Content languages with a UI position, a local alias and a server alias, convertible to the
 * comments-language setting value.
 */
package app.model

import app.domain.models.SettingsAction.SettingChange.CommentsLanguage.CommentsLanguageValue

/**
 * Language of content
 */
enum class ContentLanguage(
    val position: Int,
    val alias: String,
    val apiAlias: String,
) {
    ENGLISH(
        position = 0,
        alias = "en",
        apiAlias = "en"
    ),
    RUSSIAN(
        position = 1,
        alias = "ru",
        apiAlias = "ru"
    ),
    UKRAINIAN(
        position = 2,
        alias = "uk",
        apiAlias = "ua"
    ),
    ORIGINAL(
        position = 3,
        alias = "original",
        apiAlias = "original"
    );

    /**
     * This when must be exhaustive, so adding an entry stops compilation here until it is mapped.
     */
    fun toArticleLanguage() = when (this) {
        ContentLanguage.ENGLISH -> CommentsLanguageValue.ENGLISH
        ContentLanguage.RUSSIAN -> CommentsLanguageValue.RUSSIAN
        ContentLanguage.UKRAINIAN -> CommentsLanguageValue.UKRAINIAN
        ContentLanguage.ORIGINAL -> CommentsLanguageValue.ORIGINAL
    }

    companion object {
        fun fromAlias(alias: String?): ContentLanguage? = entries.firstOrNull { it.alias == alias }
        /**
         * Both lookups return null for null or unknown input, so fromApiAlias("uk") is null while
         * fromAlias("uk") is UKRAINIAN.
         */
        fun fromApiAlias(alias: String?): ContentLanguage? = entries.firstOrNull { it.apiAlias == alias }
    }
}

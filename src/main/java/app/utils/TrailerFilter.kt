package app.utils

import app.model.ContentLanguage2
import ru.drarerio.app.data.network.models.ApiTrailer

/**
 * Фильтрует и сортирует ApiTrailer по предпочтительному языку пользователя.
 *
 * Алгоритм:
 * 1. Собирает языки трейлеров без повторов
 * 2. Если среди них есть предпочтительный язык — убирает RU и UK (кроме предпочтительного)
 * 3. Сортирует: предпочтительный язык → английский → прочие по строковому порядку
 * 4. Возвращает трейлеры, сгруппированные по языку в этом порядке
 */
fun filterTrailersByLanguage(trailers: List<ApiTrailer>, language: ContentLanguage2): List<ApiTrailer> {
    val currentLang = language.apiValueForTrailers
    val languages = trailers.mapNotNull { it.language }.distinct()
    val isContainTargetLanguage = languages.contains(currentLang)
    // RU and UK are dropped only when the preferred language is present, e.g. preferred RU with
    // RU, UK, EN trailers leaves RU and EN.
    var langs = languages.map { if (it == currentLang) it else if (it in listOf(ContentLanguage2.RUSSIAN.apiValueForTrailers, ContentLanguage2.UKRAINIAN.apiValueForTrailers) && isContainTargetLanguage) null else it }.filterNotNull()
    // Preferred and English map to "0" and "1", so they sort first only if other language codes
    // sort after digits.
    langs = langs.sortedWith { lang1, lang2 ->
        compareValues(when {
            lang1 == currentLang -> "0" // user content language '0'
            lang1 == ContentLanguage2.ENGLISH.apiValueForTrailers -> "1"
            else -> lang1
        }, when {
            lang2 == currentLang -> "0" // user content language '0'
            lang2 == ContentLanguage2.ENGLISH.apiValueForTrailers -> "1"
            else -> lang2
        })
    }

    // Trailers without a language are always dropped. Within each language the input order is
    // kept.
    return trailers.filter { langs.contains(it.language) }.groupBy { it.language }.let { groups -> langs.mapNotNull { groups[it] } }.flatten()
}

/*
 * Hands out SearchRepository instances from Koin and keeps one per list type and identifier. For a
 * non-blank identifier, getRepository returns the cached instance or creates and caches one; for a
 * null or blank identifier it creates a fresh instance every time and does not cache it. Creation
 * picks the Koin qualifier from the list type and passes identifier and initial filter only to the
 * types that take them. The whole lookup runs under the provider's lock, so one key never gets two
 * instances.
 */
package app.filters

import app.analytics.FileLogger
import app.env.SearchRepository
import app.model.ContentListType
import searchfilter.SearchFilter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/*
*   Держим репо в кэше по типу и идентификатору
* */
class FiltersRepositoryProvider : KoinComponent {

    /**
     * No entry is ever removed, so a cached repository lives as long as the provider.
     */
    private val cache = HashMap<String, SearchRepository>()

    fun getRepository(type: ContentListType, identifier: String?, initialFilter: SearchFilter?): SearchRepository {
        synchronized(this) {
            if (identifier.isNullOrBlank()) {
                return createRepository(type, null, initialFilter)
            }

            // E.g. MOVIES_SEARCH with identifier 42 gives the key MOVIES_SEARCH_42.
            val key = "${type.name}_$identifier"
            FileLogger.logLazy("filters") { "ask for filter repo: $key" }
            var result = cache[key]
            if (result != null) {
                return result!!
            }

            FileLogger.logLazy("filters") { "init filter repo: $key" }
            result = createRepository(type, identifier, initialFilter)
            cache[key] = result
            return result
        }
    }

    private fun createRepository(type: ContentListType, identifier: String?, initialFilter: SearchFilter?): SearchRepository {
        // The when has no else branch, so a new ContentListType needs a branch here. The search
        // types get identifier and initial filter, the profile types get only the identifier, and
        // the rest get no parameters.
        return when (type) {
            ContentListType.SHOWS_SEARCH,
            ContentListType.ACTORS_SEARCH,
            ContentListType.MOVIES_SEARCH -> {
                val scopeQualifier = named(type)
                get<SearchRepository>(scopeQualifier) { parametersOf(identifier, initialFilter) }
            }
            ContentListType.MY_PROFILE_UNWATCHED_MOVIES,
            ContentListType.MY_PROFILE_WATCHED_MOVIES,
            ContentListType.MY_PROFILE_SHOWS,
                ContentListType.UNWATCHED,
                ContentListType.RELEASED_MOVIES -> {
                val scopeQualifier = named(type)
                get<SearchRepository>(scopeQualifier)
            }
            ContentListType.PROFILE_UNWATCHED_MOVIES,
            ContentListType.PROFILE_WATCHED_MOVIES,
            ContentListType.PROFILE_SHOWS -> {
                val scopeQualifier = named(type)
                get<SearchRepository>(scopeQualifier) { parametersOf(identifier) }
            }
            ContentListType.USER_COLLECTIONS -> {
                val scopeQualifier = named(type)
                get<SearchRepository>(scopeQualifier)
            }
        }
    }
}

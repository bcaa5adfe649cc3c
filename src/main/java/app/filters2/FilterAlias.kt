/*
 * Enumerates the filter kinds, each tying a wire alias string to a sort priority, an isHiddenByApi
 * flag and a selection limit; findByAlias maps a string back to its entry.
 */
package app.filters2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.drarerio.app.data.ui.filters.FilterAlias")
enum class FilterAlias(
    val alias: String,
    val priority: Int,
    val isHiddenByApi: Boolean = false,
    val maxSelectCount: Int = 1,
) {
    SORTING("sort", 0),
    WATCH_STATUS("watchStatus", 1),
    /**
     * Int.MAX_VALUE puts no practical cap on how many values can be selected.
     */
    WATCH_ONLINE("providers", 2, maxSelectCount = Int.MAX_VALUE),
    WATCH_ONLINE_JUSTWATCH("jwProviders", 3, maxSelectCount = 10),
    SHOW_CATEGORY("category", 4),
    STATUS("status", 5),
    MOVIE_STATUS("movieStatus", 6, isHiddenByApi = true),
    GENRE("genreIds", 7),
    YEAR("year", 8),
    MOVIE_YEAR_START("startYear", 9),
    MOVIE_YEAR_END("endYear", 10),
    COUNTRY("country", 11),
    SHOW_NETWORK("tvNetworkId", 12),
    MOVIE_PRODUCTION("productionCompanyId", 13, isHiddenByApi = true),
    AUDIENCE("watching", 14),
    WATCH_ON_DRARERIO("embed", 15),
    USER_LIST_WITH("userListWith", 16),
    ;

    /**
     * Only entries with maxSelectCount above 1 are multi-select, here WATCH_ONLINE and
     * WATCH_ONLINE_JUSTWATCH.
     */
    val isMultiSelect: Boolean = maxSelectCount > 1

    companion object {
        /**
         * Returns null for a null or unknown string.
         */
        fun findByAlias(alias: String?): FilterAlias? = entries.find { it.alias == alias }
    }
}

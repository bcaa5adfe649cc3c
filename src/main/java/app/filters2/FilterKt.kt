/*
 * Extension functions that reset, merge and toggle filter state, and turn the active selections
 * into API search requests for shows, movies and user lists. The list operations keep the list's
 * order and call the per-filter functions of the same names on the filters they change. Each
 * search translator makes one pass over the filters. It branches on alias and reads currentValues,
 * usually only the first selected value's alias, which it parses to Int where the request field is
 * numeric. Fields stay null when nothing is selected or parsing fails. limitMovieYears trims the
 * options of each movie year bound so that the start and end bounds cannot cross.
 */
package app.filters2

import app.ui.fragment.parseBoolean
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.shows.ApiShowSearch

/**
 * Returns the same instance when values is already empty, so no copy is made.
 */
fun Filter.clearValues(): Filter =
    if (values.isEmpty()) this else copy(values = emptyList())

suspend fun List<Filter>.deactivateAll(): List<Filter> =
    map { it.deactivateAll() }

/**
 * Output keeps this list's size and order, and filters in other whose alias has no match here are
 * dropped. If other repeats an alias, associateBy keeps the last one. A null other returns this
 * list unchanged.
 */
suspend fun List<Filter>.mergeWith(other: List<Filter>?, deactivate: Boolean): List<Filter> {
    if (other == null) return this

    val otherMap = other.associateBy { it.alias }
    return map { filter ->
        val replacement = otherMap[filter.alias] ?: return@map filter
        filter.mergeWith(replacement, deactivate)
    }
}

/**
 * Every filter whose alias matches is updated, even if several share it. All other filters are
 * returned as-is.
 */
suspend fun List<Filter>.setValueActive(
    activate: Boolean,
    alias: FilterAlias,
    value: String
) = map {
    if (it.alias == alias) it.setValueActive(activate, value) else it
}

/**
 * A null list gives a request built only from sort and query. A later filter with the same alias
 * overwrites an earlier one's value.
 */
fun List<Filter>?.toShowSearch(sort: String?, query: String?): ApiShowSearch {
    var network: Int? = null
    var genre: Int? = null
    var country: String? = null
    var year: Int? = null
    var audience: Int? = null
    var category: String? = null
    var status: String? = null
    var watchOnDrareRio: Boolean? = null
    var watchOnline: List<String>? = null
    var watchOnlineJustWatch: List<String>? = null
    var watchStatus: String? = null

    if (this != null) {
        for (filter in this) {
            val values = filter.currentValues
            when (filter.alias) {
                // A first value alias of "12" gives 12, while "abc" or no selection gives null.
                FilterAlias.SHOW_NETWORK -> network = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.GENRE -> genre = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.COUNTRY -> country = values.firstOrNull()?.alias
                FilterAlias.YEAR -> year = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.AUDIENCE -> audience = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.SHOW_CATEGORY -> category = values.firstOrNull()?.alias
                FilterAlias.STATUS -> status = values.firstOrNull()?.alias
                // parseBoolean comes from app.ui.fragment. The result is sent as embed.
                FilterAlias.WATCH_ON_DRARERIO -> watchOnDrareRio = values.firstOrNull()?.alias?.parseBoolean()
                // Multi-select fields send every selected alias. An empty selection becomes null
                // rather than an empty list.
                FilterAlias.WATCH_ONLINE -> watchOnline = values.map { value -> value.alias }.ifEmpty { null }
                FilterAlias.WATCH_ONLINE_JUSTWATCH ->
                    watchOnlineJustWatch = values.map { value -> value.alias }.ifEmpty { null }
                FilterAlias.WATCH_STATUS -> watchStatus = values.firstOrNull()?.alias

                // Aliases that do not apply to shows are listed explicitly and ignored.
                FilterAlias.SORTING,
                FilterAlias.MOVIE_STATUS,
                FilterAlias.MOVIE_PRODUCTION,
                FilterAlias.MOVIE_YEAR_START,
                FilterAlias.MOVIE_YEAR_END,
                FilterAlias.USER_LIST_WITH -> Unit
            }
        }
    }

    // A sort containing "relevance" is dropped, so "relevance_desc" becomes null, and a blank
    // query such as "  " becomes null. The audience value is sent as watching.
    return ApiShowSearch(
        network = network,
        genre = genre,
        country = country,
        year = year,
        watching = audience,
        category = category,
        status = status,
        sort = sort?.takeUnless { it.contains("relevance") },
        query = query?.takeUnless { it.isBlank() },
        embed = watchOnDrareRio,
        providers = watchOnline,
        jwProviders = watchOnlineJustWatch,
        watchStatus = watchStatus,
    )
}

/**
 * notStatus is not read from any filter and goes straight into the request.
 */
fun List<Filter>?.toMovieSearch(
    sort: String?,
    query: String?,
    notStatus: String? = null,
): ApiMovieSearch {
    var genre: Int? = null
    var country: String? = null
    var year: Int? = null
    var movieYearStart: Int? = null
    var movieYearEnd: Int? = null
    var movieProduction: Int? = null
    var movieStatus: String? = null
    var audience: Int? = null
    var watchOnline: List<String>? = null
    var watchOnlineJustWatch: List<String>? = null
    var watchStatus: String? = null

    if (this != null) {
        for (filter in this) {
            val values = filter.currentValues
            when (filter.alias) {
                FilterAlias.GENRE -> genre = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.COUNTRY -> country = values.firstOrNull()?.alias
                FilterAlias.YEAR -> year = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.AUDIENCE -> audience = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.WATCH_ONLINE -> watchOnline = values.map { value -> value.alias }.ifEmpty { null }
                FilterAlias.WATCH_ONLINE_JUSTWATCH ->
                    watchOnlineJustWatch = values.map { value -> value.alias }.ifEmpty { null }
                FilterAlias.WATCH_STATUS -> watchStatus = values.firstOrNull()?.alias
                FilterAlias.MOVIE_YEAR_START -> movieYearStart = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.MOVIE_YEAR_END -> movieYearEnd = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.MOVIE_PRODUCTION -> movieProduction = values.firstOrNull()?.alias?.toIntOrNull()
                FilterAlias.MOVIE_STATUS -> movieStatus = values.firstOrNull()?.alias

                // Show-only, user-list and sorting aliases have no movie request field and are
                // ignored.
                FilterAlias.SHOW_NETWORK,
                FilterAlias.SHOW_CATEGORY,
                FilterAlias.STATUS,
                FilterAlias.WATCH_ON_DRARERIO,
                FilterAlias.USER_LIST_WITH,
                FilterAlias.SORTING -> Unit
            }
        }
    }

    // A non-zero year range takes precedence over the single year
    val hasYearRange = (movieYearStart != null && movieYearStart != 0) ||
        (movieYearEnd != null && movieYearEnd != 0)

    // year is only sent when neither bound is set to a non-zero value. With start 0, end 0 and
    // year 2020, the request carries year 2020. With start 2010, year becomes null and startYear
    // is 2010. Zero bounds are still passed as startYear and endYear.
    return ApiMovieSearch(
        country = country,
        genre = genre,
        query = query?.takeUnless { it.isBlank() },
        sort = sort?.takeUnless { it.contains("relevance") },
        status = movieStatus,
        notStatus = notStatus,
        watching = audience,
        year = if (hasYearRange) null else year,
        startYear = movieYearStart,
        endYear = movieYearEnd,
        productionCompany = movieProduction,
        providers = watchOnline,
        jwProviders = watchOnlineJustWatch,
        watchStatus = watchStatus,
    )
}

/**
 * Unlike the show and movie translators, query and sort pass through unchanged, with no blank or
 * "relevance" check.
 */
fun List<Filter>?.toUserListSearch(sort: String?, query: String?): ApiUserListSearch {
    var userListWith: String? = null

    if (this != null) {
        for (filter in this) {
            val values = filter.currentValues
            when (filter.alias) {
                FilterAlias.USER_LIST_WITH -> userListWith = values?.firstOrNull()?.alias

                FilterAlias.SHOW_NETWORK,
                FilterAlias.GENRE,
                FilterAlias.COUNTRY,
                FilterAlias.YEAR,
                FilterAlias.AUDIENCE,
                FilterAlias.SHOW_CATEGORY,
                FilterAlias.STATUS,
                FilterAlias.WATCH_ON_DRARERIO,
                FilterAlias.WATCH_ONLINE,
                FilterAlias.WATCH_ONLINE_JUSTWATCH,
                FilterAlias.WATCH_STATUS,
                FilterAlias.MOVIE_YEAR_START,
                FilterAlias.MOVIE_YEAR_END,
                FilterAlias.MOVIE_PRODUCTION,
                FilterAlias.MOVIE_STATUS,
                FilterAlias.SORTING -> Unit
            }
        }
    }

    return ApiUserListSearch(
        query = query,
        userListWith = userListWith,
        sort = sort,
    )
}

/**
 * The cast throws a ClassCastException at runtime if copyWithValues returns something that is not
 * a Filter.
 */
fun Filter.asFilter(): Filter =
    copyWithValues() as Filter

fun List<Filter>.limitMovieYears(): List<Filter> {
    // Each bound comes from the first current value of the first filter with that alias. A missing
    // filter, no selection or a non-numeric alias gives null.
    val yearStart = find { it.alias == FilterAlias.MOVIE_YEAR_START }
        ?.currentValues
        ?.map(ValueItem.FilterValue::alias)
        ?.firstOrNull()
        ?.toIntOrNull()
    val yearEnd = find { it.alias == FilterAlias.MOVIE_YEAR_END }
        ?.currentValues
        ?.map(ValueItem.FilterValue::alias)
        ?.firstOrNull()
        ?.toIntOrNull()

    // With no bound selected there is nothing to constrain, so the same list is returned.
    if (yearStart == null && yearEnd == null) {
        return this
    }

    // Each bound only offers years compatible with the other selected bound
    return map { filter ->
        when (filter.alias) {
            FilterAlias.MOVIE_YEAR_START -> {
                if (yearEnd == null) {
                    filter
                } else {
                    // This trims the full option list, not just the selection. With end 2015, the
                    // start options 2010 and 2015 stay, while 2016 and any non-numeric alias are
                    // removed.
                    filter.copy(values = filter.values.filter { value ->
                        value.alias.toIntOrNull().let { it != null && it <= yearEnd }
                    })
                }
            }
            FilterAlias.MOVIE_YEAR_END -> {
                if (yearStart == null) {
                    filter
                } else {
                    // This mirrors the start bound. With start 2010, end options before 2010 and
                    // non-numeric aliases are removed, while 2010 itself stays.
                    filter.copy(values = filter.values.filter { value ->
                        value.alias.toIntOrNull().let { it != null && it >= yearStart }
                    })
                }
            }
            else -> filter
        }
    }
}

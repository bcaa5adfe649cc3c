/*
 * Turns a network ApiFilter into a UI Filter, or returns null when the filter cannot be shown. The
 * alias is resolved to a FilterAlias, and each value goes through FilterValueMapper with that
 * alias and the optional MovieFilterType. The surviving values, the alias's maxSelectCount and a
 * string resource picked from both then build the Filter.
 */
package app.mapper

import app.filters2.Filter
import app.filters2.FilterAlias
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.shows.ApiFilter

/**
 * Маппер фильтров.
 */
class ApiFilterMapper(private val valueMapper: FilterValueMapper) : MapperWithParameter<ApiFilter, Filter?, MovieFilterType?> {
    /**
     * Null comes back when the alias is unknown, when the value list is missing, or when no value
     * survives mapping.
     */
    override suspend fun map(from: ApiFilter, parameter: MovieFilterType?): Filter? {
        val filterType = FilterAlias.findByAlias(from.alias) ?: return null

        // У фильтра аудитории значение с алиасом «0» пропускается
        var values: List<ApiFilter.Value> = from.values ?: return null
        if (from.alias == FilterAlias.AUDIENCE.alias) {
            values = values.filterNot { it.alias == "0" }
        }

        // Values that the value mapper rejects are dropped, and the rest of the filter is still
        // built.
        val itemValues = values.mapNotNull { value ->
            valueMapper.map(value, filterType, parameter)
        }
        if (itemValues.isEmpty()) return null

        return Filter(
            alias = filterType,
            values = itemValues,
            maxSelectCount = filterType.maxSelectCount,
            title = from.title,
            titleRes = when (parameter) {
                // Without a screen type no title resource is set, so only the API title remains.
                null -> null
                MovieFilterType.SEARCH,
                MovieFilterType.PROFILE_WATCHED,
                MovieFilterType.PROFILE_UNWATCHED,
                MovieFilterType.RELEASED_MOVIES -> when (filterType) {
                    // Only the year bounds, production and status get a resource. The inner when
                    // names every other alias and has no else branch, so a new FilterAlias entry
                    // needs a branch here.
                    FilterAlias.MOVIE_YEAR_START -> R.string.filter_date_older_start
                    FilterAlias.MOVIE_YEAR_END -> R.string.date_sort_last
                    FilterAlias.MOVIE_PRODUCTION -> R.string.filter_movie_production
                    FilterAlias.MOVIE_STATUS -> R.string.filter_movie_status
                    FilterAlias.STATUS,
                    FilterAlias.GENRE,
                    FilterAlias.YEAR,
                    FilterAlias.COUNTRY,
                    FilterAlias.AUDIENCE,
                    FilterAlias.WATCH_ONLINE,
                    FilterAlias.WATCH_ONLINE_JUSTWATCH,
                    FilterAlias.WATCH_STATUS,
                    FilterAlias.SHOW_CATEGORY,
                    FilterAlias.SHOW_NETWORK,
                    FilterAlias.WATCH_ON_DRARERIO,
                    FilterAlias.SORTING,
                    FilterAlias.USER_LIST_WITH -> null
                }
            },
        )
    }
}

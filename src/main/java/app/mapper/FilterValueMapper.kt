/*
 * Turns one network filter value into a UI filter value tagged with the filter alias it belongs
 * to, or null when the value has no alias. For movie-status filters, the value's alias is also
 * resolved to a status string resource, giving the UI a label besides the raw title.
 */
package app.mapper

import app.filters2.FilterAlias
import app.filters2.ValueItem
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.movies.ApiMovieStatus
import ru.drarerio.app.data.network.models.shows.ApiFilter

class FilterValueMapper :
    MapperWithParameters<ApiFilter.Value, ValueItem.FilterValue?, FilterAlias, MovieFilterType?> {
    override suspend fun map(
        from: ApiFilter.Value,
        parameter: FilterAlias,
        parameter2: MovieFilterType?
    ): ValueItem.FilterValue? {
        // A value without an alias yields null instead of a FilterValue, so callers mapping a
        // whole list must skip nulls.
        val alias = from.alias ?: return null
        val count = from.count ?: 0
        val isActive = from.isActive ?: false
        // Trimming keeps null as null; for example " Drama " becomes "Drama".
        val title = from.title?.trim()

        // titleRes stays null when no movie filter type is given, when the filter is not
        // MOVIE_STATUS, or when the alias matches no known movie status.
        val titleRes = parameter2?.let {
            when (it) {
                MovieFilterType.SEARCH,
                MovieFilterType.PROFILE_UNWATCHED,
                MovieFilterType.PROFILE_WATCHED,
                MovieFilterType.RELEASED_MOVIES -> {
                    when (parameter) {
                        FilterAlias.MOVIE_STATUS -> ApiMovieStatus.getByApiAliasOrNull(from.alias)
                            ?.toUiMovieStatus()?.stringRes

                        else -> null
                    }
                }
            }
        }

        // priority is passed through without a default, unlike count and isActive.
        return ValueItem.FilterValue(
            parameter,
            alias,
            isActive,
            title,
            titleRes,
            count,
            from.priority
        )
    }
}

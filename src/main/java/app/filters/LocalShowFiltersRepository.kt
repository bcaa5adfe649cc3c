/*
 * Supplies the sorting menu for the unwatched-shows list and keeps the chosen sorting and filters
 * in the unwatched slots of SettingsStore. Reads and writes go straight to preferences, so
 * setSorting with getCurrentSorting, and setFilters with getSelectedFilters, form matched pairs
 * over the same stored values. loadSearch builds its option list locally, with no network or
 * base-class data. The rest of the filtering behaviour comes from LocalFiltersRepositoryImpl,
 * which is constructed with null.
 */
package app.filters

import app.domain.models.FiltersState
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.ValueItem
import app.network.SettingsStore
import app.result.Result
import app.result.Success
import ru.drarerio.app.R

class LocalShowFiltersRepository(
    private val preferences: SettingsStore
) : LocalFiltersRepositoryImpl(null) {

    /**
     * Returns whatever sorting was last stored through setSorting, or null when none has been
     * saved; the options built by loadSearch are not consulted here.
     */
    override suspend fun getCurrentSorting(): Sorting? = preferences.unwatchedSorting

    override suspend fun setFilters(filters: List<Filter>) {
        preferences.setUnwatchedFilters(filters)
    }

    /**
     * The twelve options are rebuilt on every call and the request is ignored. Unlike the profile
     * show repository, super.loadSearch is not called, so no base sorting values are merged in.
     * "settings" is the only value with isActive true, and every value uses DESCENDING order.
     */
    override suspend fun loadSearch(
        request: FiltersState
    ): Result<Sorting> {

        // Uses the shows-specific label sort_option_settings_shows, where
        // ProfileShowFiltersRepository uses sort_option_settings for the same "settings" alias.
        val settings = ValueItem.SortingValue(
            alias = "settings",
            isActive = true,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_settings_shows
        )

        val title = ValueItem.SortingValue(
            alias = "title",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_title
        )

        val status = ValueItem.SortingValue(
            alias = "status",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_status
        )

        // Aliases are the keys carried with the chosen sorting, so they must stay exactly as
        // written even where they differ from the variable name, as here and for airDate
        // (newest_episode) and rating.
        val unwatched = ValueItem.SortingValue(
            alias = "unwatched_episodes",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_unwatched_episodes
        )

        val unwatchedHours = ValueItem.SortingValue(
            alias = "unwatched_hours",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_unwatched_hours
        )

        val airDate = ValueItem.SortingValue(
            alias = "newest_episode",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_air_date
        )

        // This alias is camelCase while most others here are snake_case; it is the same string as
        // the totalSeasons alias in ShowSearchFiltersRepository.
        val totalSeasons = ValueItem.SortingValue(
            alias = "totalSeasons",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_total_seasons
        )

        val episodeDuration = ValueItem.SortingValue(
            alias = "episode_duration",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_episode_duration
        )

        val rating = ValueItem.SortingValue(
            alias = "drarerio_rating",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_drarerio_rating
        )

        val watched = ValueItem.SortingValue(
            alias = "watched",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_watchers
        )

        val year = ValueItem.SortingValue(
            alias = "year",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_year
        )

        val category = ValueItem.SortingValue(
            alias = "category",
            isActive = false,
            order = ValueItem.SortingValue.SortingOrder.DESCENDING,
            title = null,
            titleRes = R.string.sort_option_category
        )

        // List order is the display order, so settings comes first; the unnamed second argument of
        // Sorting is passed as null, as in the other repositories.
        return Success(
            Sorting(
                values = listOf(
                    settings,
                    title,
                    status,
                    unwatched,
                    unwatchedHours,
                    airDate,
                    totalSeasons,
                    episodeDuration,
                    rating,
                    watched,
                    year,
                    category
                ),
                null,
                titleRes = R.string.sort_option_header
            )
        )
    }

    /**
     * A null stored list becomes an empty list, so callers never receive null.
     */
    override suspend fun getSelectedFilters(): List<Filter> =
        preferences.unwatchedFilters.orEmpty()

    /**
     * Stores the sorting as given, so the next getCurrentSorting returns it; loadSearch still
     * rebuilds its options with settings active.
     */
    override suspend fun setSorting(sorting: Sorting) {
        preferences.setUnwatchedSorting(sorting)
    }
}

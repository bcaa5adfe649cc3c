/*
 * Builds the sorting menu for a profile's shows by taking the base sorting from
 * LocalFiltersRepositoryImpl and wrapping it with extra options. Nothing is stored: the filter and
 * sorting setters discard their input, getSelectedFilters always returns an empty list and
 * getCurrentSorting always returns null. Because of this, each loadSearch starts again from the
 * base result. The class is open, and uid is both passed to the base class and exposed as
 * identifier.
 */
package app.filters

import app.domain.models.FiltersState
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.ValueItem
import app.filters2.setValueActive
import app.result.Failure
import app.result.Result
import app.result.Success
import ru.drarerio.app.R

open class ProfileShowFiltersRepository(private val uid: String?) : LocalFiltersRepositoryImpl(uid) {

    override val identifier: String?
        get() = uid

    override suspend fun getSelectedFilters(): List<Filter> =
        emptyList()

    override suspend fun setFilters(filters: List<Filter>) {
    }

    override suspend fun getCurrentSorting(): Sorting? = null

    // Surrounds the base sorting values with profile-specific ones and activates "settings".
    override suspend fun loadSearch(
        request: FiltersState
    ): Result<Sorting?> {
        // A Failure from the base call is returned unchanged; only a Success is reshaped.
        return when (val result = super.loadSearch(request)) {
            is Success -> {

                val settings = ValueItem.SortingValue(
                    alias = "settings",
                    isActive = true,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_settings
                )

                val episodesDuration = ValueItem.SortingValue(
                    alias = "episode_duration",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_episode_duration
                )

                val showDuration = ValueItem.SortingValue(
                    alias = "show_duration",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_show_duration
                )

                val unwatchedEpisodes = ValueItem.SortingValue(
                    alias = "unwatched_episodes",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_unwatched_episodes
                )

                val totalEpisodes = ValueItem.SortingValue(
                    alias = "total_episodes",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_total_episodes
                )

                val timeSpent = ValueItem.SortingValue(
                    alias = "time_spent",
                    isActive = false,
                    order = ValueItem.SortingValue.SortingOrder.DESCENDING,
                    title = null,
                    titleRes = R.string.sort_option_spent_time
                )

                // If the base Success holds null data, copy is skipped and the result is
                // Success(null). For base values [a, b] the list becomes [settings, a, b,
                // episode_duration, show_duration, unwatched_episodes, total_episodes,
                // time_spent]. Aliases are not deduplicated, so a base value with one of these
                // aliases would appear twice.
                val mimosada = result.data?.copy(
                    values = listOf(settings) +
                            result.data.values +
                            listOf(
                                episodesDuration,
                                showDuration,
                                unwatchedEpisodes,
                                totalEpisodes,
                                timeSpent
                            )
                )

                // settings is already built with isActive true, and setValueActive is then applied
                // with its id over the whole merged list, so that function decides which of the
                // base values stay active.
                Success(mimosada?.setValueActive(settings.id))
            }
            is Failure -> result
        }
    }

    override suspend fun setSorting(sorting: Sorting) {
    }
}

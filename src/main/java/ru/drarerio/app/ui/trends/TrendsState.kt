/*
 * Models the trends screen as a sealed UI state: loading, a failure carrying an error, or loaded
 * data. The data variant holds show and movie trends for three periods, plus the sets of ids
 * switched off per type. From these it derives the trends for the selected period and the flat
 * list the screen renders: one graph item whose chart lines follow the selected type, then that
 * type's rows and a closing divider. Both derived values are computed when an instance is built,
 * so a copy with a new type, period or disabled set recomputes them.
 */
package ru.drarerio.app.ui.trends

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.toArgb
import kotlinx.collections.immutable.toImmutableList
import app.ui.fragment.dpToPxFloor
import app.ui.model.DividerItem
import app.ui.model.ListItem
import app.ui.model.TrendsGraphItem
import app.ui.model.UiMovieTrends
import app.ui.model.UiShowTrends
import app.mvi.UiState
import app.util.getOrNull
import java.time.LocalDate
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.composables.legendColors

sealed interface TrendsState : UiState {

    data object Loading : TrendsState {

        override fun toString() = "Loading"
    }

    data class Failure(
        val error: GenericError,
    ) : TrendsState

    data class Data(
        val selectedType: TrendType,
        val selectedPeriod: Period,
        val trends7Days: Trends,
        val trends30Days: Trends,
        val trends90Days: Trends,
        val disabledShowIds: Set<Int>,
        val disabledMovieIds: Set<Int>,
    ) : TrendsState {

        /**
         * The when covers every Period constant, so adding a period requires a new branch here.
         */
        val trends: Trends = when (selectedPeriod) {
            Period.DAYS_7 -> trends7Days
            Period.DAYS_30 -> trends30Days
            Period.DAYS_90 -> trends90Days
        }

        /**
         * Each chart series at index i is paired with the show or movie at the same index. A
         * series with no entry at that index, or whose entry has a null id, is skipped, so the
         * chart can hold fewer lines than there are series.
         */
        val items: List<ListItem> = run {
            val chartListY = when (selectedType) {
                TrendType.SHOWS -> trends.showTrends.chart
                TrendType.MOVIES -> trends.movieTrends.chart
            }
            val disabledList = when (selectedType) {
                TrendType.SHOWS -> disabledShowIds
                TrendType.MOVIES -> disabledMovieIds
            }
            val chartItems = mutableListOf<TrendsGraphItem.ChartItem>()
            for (itemIndex in chartListY.indices) {
                val itemY = chartListY[itemIndex]
                val show = if (selectedType == TrendType.SHOWS) {
                    trends.showTrends.shows.getOrNull(itemIndex)
                } else {
                    null
                }
                val movie = if (selectedType == TrendType.MOVIES) {
                    trends.movieTrends.movies.getOrNull(itemIndex)
                } else {
                    null
                }
                // For example, a chart of three series with only two shows yields two chart lines,
                // because the third id is null and the loop continues.
                val showId = when (selectedType) {
                    TrendType.SHOWS -> show?.show?.id
                    TrendType.MOVIES -> movie?.movie?.id
                } ?: continue
                val showName = when (selectedType) {
                    TrendType.SHOWS -> show?.show?.title
                    TrendType.MOVIES -> movie?.movie?.title
                }.orEmpty().trim()
                // The date is read again for each series, and the x values count back from it.
                // With three values and today as day D, the x values are D-2, D-1 and D.
                val today = LocalDate.now()
                // Ids missing from the disabled set of the current type count as enabled.
                val isEnabled = showId !in disabledList
                // One epoch day per value, the last value being today
                val datesX = itemY.indices.reversed()
                    .map { today.minusDays(it.toLong()).toEpochDay() }
                    .toImmutableList()
                // The color follows the same index; series past the end of legendColors get a null
                // color.
                val color = legendColors.getOrNull(itemIndex)?.toArgb()
                chartItems += TrendsGraphItem.ChartItem(
                    id = showId,
                    title = showName,
                    isEnabled = isEnabled,
                    chartValuesX = datesX,
                    chartValuesY = itemY.toImmutableList(),
                    color = color,
                )
            }
            val graphItem = TrendsGraphItem(
                selectedPeriod = selectedPeriod,
                selectedType = selectedType,
                chart = chartItems.toImmutableList(),
            )

            // The graph item is always first, even when it has no chart lines; the divider is
            // added only when rows follow.
            buildList {
                add(graphItem)

                when (selectedType) {
                    TrendType.SHOWS -> {
                        val showItems = trends.showTrends.shows
                        addAll(showItems)
                        if (showItems.isNotEmpty()) {
                            // Each type uses its own divider id, with a height of 8 dp converted
                            // to whole pixels.
                            add(DividerItem("divider_bottom_8dp_shows", null, null, 8.dpToPxFloor()))
                        }
                    }

                    TrendType.MOVIES -> {
                        // Shows are added as they are, while each movie is first mapped through
                        // toDetails(false).
                        val movieItems = trends.movieTrends.movies.map { it.toDetails(false) }
                        addAll(movieItems)
                        if (movieItems.isNotEmpty()) {
                            add(DividerItem("divider_bottom_8dp_movies", null, null, 8.dpToPxFloor()))
                        }
                    }
                }
            }
        }

        enum class TrendType(@StringRes val titleRes: Int) {
            SHOWS(R.string.shows),
            MOVIES(R.string.movies),
        }

        enum class Period(@StringRes val titleRes: Int, val daysCount: Int) {
            DAYS_7(R.string.trends_period_7_days, 7),
            DAYS_30(R.string.trends_period_30_days, 30),
            DAYS_90(R.string.trends_period_90_days, 90),
        }

        /**
         * Pairs the show and movie trends that belong to a single period.
         */
        data class Trends(
            val showTrends: UiShowTrends,
            val movieTrends: UiMovieTrends,
        )
    }
}

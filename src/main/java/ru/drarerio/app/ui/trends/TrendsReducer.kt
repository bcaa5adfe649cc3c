/*
 * Maps each TrendsAction and the current TrendsState (Loading, Failure or Data) to the next state,
 * and reports effects and events through the supplied listeners. Load always emits the Load
 * effect, and only Failure returns to Loading. LoadSuccess and LoadFailure settle the result.
 * Click actions change only Data and leave Loading and Failure untouched.
 */
package ru.drarerio.app.ui.trends

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer

internal object TrendsReducer : Reducer<TrendsAction, TrendsState, TrendsEvent, TrendsEffect> {
    override suspend fun reduce(
        action: TrendsAction,
        state: TrendsState,
        sideEffectListener: (TrendsEffect) -> Unit,
        eventListener: (TrendsEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): TrendsState = when (action) {
        TrendsAction.Load -> {
            // The effect fires before the state check, so a refresh is requested even while data
            // is shown.
            sideEffectListener(TrendsEffect.Load)
            when (state) {
                TrendsState.Loading -> state
                is TrendsState.Data -> state
                is TrendsState.Failure -> TrendsState.Loading
            }
        }

        is TrendsAction.LoadFailure -> {
            when (state) {
                TrendsState.Loading -> TrendsState.Failure(action.error)
                is TrendsState.Data -> {
                    // Existing data stays on screen, and the error is sent as a one-off event
                    // instead.
                    eventListener(TrendsEvent.LoadErrorEvent(action.error))
                    state
                }

                is TrendsState.Failure -> state.copy(error = action.error)
            }
        }

        is TrendsAction.LoadSuccess -> {
            when (state) {
                TrendsState.Loading, is TrendsState.Failure -> {
                    // The first successful load starts on shows over 7 days with nothing disabled.
                    TrendsState.Data(
                        selectedType = TrendsState.Data.TrendType.SHOWS,
                        selectedPeriod = TrendsState.Data.Period.DAYS_7,
                        trends7Days = action.trends7days,
                        trends30Days = action.trends30days,
                        trends90Days = action.trends90days,
                        disabledShowIds = emptySet(),
                        disabledMovieIds = emptySet()
                    )
                }

                is TrendsState.Data -> {
                    // A reload replaces the trend lists but keeps the selected type, period and
                    // disabled ids.
                    state.copy(
                        trends7Days = action.trends7days,
                        trends30Days = action.trends30days,
                        trends90Days = action.trends90days,
                    )
                }
            }
        }

        is TrendsAction.OnPeriodButtonClick -> {
            when (state) {
                TrendsState.Loading, is TrendsState.Failure -> state
                is TrendsState.Data -> {
                    state.copy(selectedPeriod = action.period)
                }
            }
        }

        is TrendsAction.OnTypeButtonClick -> {
            when (state) {
                TrendsState.Loading, is TrendsState.Failure -> state
                is TrendsState.Data -> {
                    state.copy(selectedType = action.type)
                }
            }
        }

        is TrendsAction.OnChartItemClick -> {
            when (state) {
                TrendsState.Loading, is TrendsState.Failure -> state
                is TrendsState.Data -> {
                    // Disabled ids are kept per type, so switching type preserves each type's
                    // selection.
                    val currentDisabledIds = when (state.selectedType) {
                        TrendsState.Data.TrendType.SHOWS -> state.disabledShowIds
                        TrendsState.Data.TrendType.MOVIES -> state.disabledMovieIds
                    }
                    // Clicking toggles the id: {3} plus a click on 5 gives {3, 5}, then a click on
                    // 3 gives {5}.
                    val newDisabledIds = if (currentDisabledIds.contains(action.id)) {
                        currentDisabledIds - action.id
                    } else {
                        currentDisabledIds + action.id
                    }

                    // These are the ids plotted on the chart, meaning the first chart.size entries
                    // of the list. For example, five shows and a three-point chart give the first
                    // three show ids.
                    val enabledItemsCount = when (state.selectedType) {
                        TrendsState.Data.TrendType.SHOWS -> {
                            state.trends.showTrends.shows.take(state.trends.showTrends.chart.size)
                                .map { it.show.id }.toSet()
                        }

                        TrendsState.Data.TrendType.MOVIES -> {
                            state.trends.movieTrends.movies.take(state.trends.movieTrends.chart.size)
                                .map { it.movie.id }.toSet()
                        }
                    }

                    // Never disable every item shown on the chart
                    if (enabledItemsCount.isNotEmpty() && newDisabledIds.containsAll(enabledItemsCount)) {
                        // The click is ignored here. For example, with chart ids {1, 2} and {1}
                        // disabled, clicking 2 leaves the state unchanged. An empty chart skips
                        // this check.
                        state
                    } else {
                        // Only the selected type's set is replaced.
                        when (state.selectedType) {
                            TrendsState.Data.TrendType.SHOWS -> state.copy(disabledShowIds = newDisabledIds)
                            TrendsState.Data.TrendType.MOVIES -> state.copy(disabledMovieIds = newDisabledIds)
                        }
                    }
                }
            }
        }
    }
}

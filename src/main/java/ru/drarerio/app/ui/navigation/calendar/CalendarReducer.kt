/*
 * Turns each calendar intent and the current state into the next state, and hands work to
 * listeners instead of doing it. Loading, saving chip and collapse choices, and enabling the
 * will-list go out as side effects. A load error while data is shown goes out as an event. Load
 * moves Failure back to Loading, and LoadSuccess or LoadFailure then settles the result. UI
 * intents leave Loading and Failure unchanged, though OnDisplayWillListClick still sends its side
 * effect, and the analytics parameter is never called.
 */
package ru.drarerio.app.ui.navigation.calendar

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer
import app.ui.model.CalendarChipGroupState

internal object CalendarReducer : Reducer<CalendarIntent, CalendarState, CalendarEvent, CalendarSideEffect> {
    override suspend fun reduce(
        action: CalendarIntent,
        state: CalendarState,
        sideEffectListener: (CalendarSideEffect) -> Unit,
        eventListener: (CalendarEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): CalendarState = when (action) {
        is CalendarIntent.Load -> {
            // The load side effect is sent in every state, even while already Loading, so each
            // repeated Load intent requests another load.
            sideEffectListener(CalendarSideEffect.Load)
            when (state) {
                CalendarState.Loading -> state
                is CalendarState.Failure -> CalendarState.Loading
                is CalendarState.Data -> if (action.bySwipeToRefresh) {
                    // Only a swipe-triggered reload over visible data shows the refresh spinner; a
                    // plain Load keeps the current list with no indicator.
                    state.copy(isSwipeToRefreshLoading = true)
                } else {
                    state
                }
            }
        }

        is CalendarIntent.LoadFailure -> when (state) {
            is CalendarState.Loading -> CalendarState.Failure(action.error)
            is CalendarState.Failure -> state.copy(error = action.error)
            is CalendarState.Data -> {
                // With data already shown, the error goes out as a one-off event instead of
                // replacing the content, and the spinner is cleared.
                eventListener(CalendarEvent.ShowError(action.error))
                state.copy(isSwipeToRefreshLoading = false)
            }
        }

        is CalendarIntent.LoadSuccess -> when (state) {
            is CalendarState.Loading, is CalendarState.Failure -> {
                // Entering Data starts with an empty query, and conflicting saved chips are
                // dropped: true/true becomes false/false, because each flag also requires the
                // other to be false.
                CalendarState.Data(
                    episodes = action.episodes,
                    movies = action.movies,
                    chipGroupState = CalendarChipGroupState(
                        isShowsChecked = action.isShowsChecked && !action.isMoviesChecked,
                        isMoviesChecked = action.isMoviesChecked && !action.isShowsChecked
                    ),
                    isCollapsed = action.isCollapsed,
                    banner = action.banner,
                    query = "",
                    isSwipeToRefreshLoading = false,
                )
            }

            is CalendarState.Data -> state.copy(
                episodes = action.episodes,
                movies = action.movies,
                banner = action.banner,
                isSwipeToRefreshLoading = false,
            )
        }

        is CalendarIntent.OnEpisodesChipClick,
        is CalendarIntent.OnMoviesChipClick -> when (state) {
            is CalendarState.Loading, is CalendarState.Failure -> state
            is CalendarState.Data -> state.withChipSelection((action is CalendarIntent.OnEpisodesChipClick))
                .also {
                    // The saved flags are read from the new state, so the stored selection is the
                    // toggled one.
                    sideEffectListener(
                        CalendarSideEffect.SaveChipGroupState(
                            it.chipGroupState.isShowsChecked,
                            it.chipGroupState.isMoviesChecked
                        )
                    )
                }
        }

        CalendarIntent.OnExpandCollapseButtonClick -> when (state) {
            CalendarState.Loading, is CalendarState.Failure -> state
            is CalendarState.Data -> {
                val isCollapsed = !state.isCollapsed
                sideEffectListener(CalendarSideEffect.SaveCollapseState(isCollapsed))
                state.copy(isCollapsed = isCollapsed)
            }
        }

        is CalendarIntent.OnCloseBannerClick -> when (state) {
            CalendarState.Loading, is CalendarState.Failure -> state
            is CalendarState.Data -> {
                // The banner is removed only when its tag matches the closed one; a click carrying
                // another tag leaves the current banner in place.
                state.copy(
                    banner = if (state.banner?.tag != action.tag) state.banner else null,
                )
            }
        }

        is CalendarIntent.OnSearchQueryChanged -> when (state) {
            CalendarState.Loading, is CalendarState.Failure -> state
            is CalendarState.Data -> state.copy(query = action.query)
        }

        CalendarIntent.OnDisplayWillListClick -> {
            // Only in Data does the banner show its action as loading, and with no banner the
            // state stays as it is.
            sideEffectListener(CalendarSideEffect.EnableWillList)
            when (state) {
                CalendarState.Loading, is CalendarState.Failure -> state
                is CalendarState.Data -> state.copy(
                    banner = state.banner?.copy(isActionLoading = true)
                )
            }
        }
    }
}

/*
 * Turns each new-titles action into the next state, sending load requests through
 * sideEffectListener and one-off signals through eventListener. State keeps one slice per content
 * type, showsData and moviesData, and the branches that touch them change only the slice whose
 * type matches the selected or reported type. Load and OnLoadPreviousMonthClick emit an effect and
 * raise flags. The effect's outcome comes back as LoadSuccess or LoadFailure, which clear those
 * flags and then merge the results or record the error.
 */
package ru.drarerio.app.ui.newtitles

import app.analytics.DrareRioAnalytics
import domain.LoadPeriod
import app.mvi.Reducer
import ru.drarerio.app.ui.newtitles.NewTitlesState.ContentType
import app.util.findKey

object NewTitlesReducer : Reducer<NewTitlesAction, NewTitlesState, NewTitlesEvent, NewTitlesEffect> {
    override suspend fun reduce(
        action: NewTitlesAction,
        state: NewTitlesState,
        sideEffectListener: (NewTitlesEffect) -> Unit,
        eventListener: (NewTitlesEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): NewTitlesState {
        return when (action) {
            // The effect is sent inside apply, before the new state is returned. If an earlier
            // month is already loaded or being loaded, the refresh asks for both periods so that
            // month is covered again.
            NewTitlesAction.Load -> state.apply {
                sideEffectListener(NewTitlesEffect.Load(
                    type = selectedType,
                    loadType = if (data.isPreviousMonthLoading || data.isPreviousMonthLoaded) {
                        LoadPeriod.CURRENT_AND_PREVIOUS
                    } else {
                        LoadPeriod.CURRENT
                    },
                ))
            }.copy(
                showsData = if (state.selectedType == state.showsData.type && state.showsData.showsByDate == null) {
                    state.showsData.copy(
                        isLoading = true,
                        error = null,
                    )
                } else state.showsData,
                moviesData = if (state.selectedType == state.moviesData.type && state.moviesData.moviesByDate == null) {
                    state.moviesData.copy(
                        isLoading = true,
                        error = null,
                    )
                } else state.moviesData,
            )
            is NewTitlesAction.LoadFailure -> state.run {
                val typeData = when (action.type) {
                    ContentType.SHOWS -> showsData
                    ContentType.MOVIES -> moviesData
                }
                // When content is already present, the error goes out as a one-off event. The
                // slice's error field is set only when it has no map.
                if (typeData.itemsByDate != null) eventListener.invoke(NewTitlesEvent.Error(action.error))
                copy(
                    showsData = if (showsData.type == action.type) {
                        showsData.copy(
                            isLoading = false,
                            error = if (showsData.showsByDate == null) action.error else null,
                            isPreviousMonthLoading = false,
                        )
                    } else showsData,
                    moviesData = if (moviesData.type == action.type) {
                        moviesData.copy(
                            isLoading = false,
                            error = if (moviesData.moviesByDate == null) action.error else null,
                            isPreviousMonthLoading = false,
                        )
                    } else moviesData,
                )
            }
            is NewTitlesAction.LoadSuccess -> {
                state.copy(
                    showsData = if (action.type == state.showsData.type) {
                        state.showsData.copy(
                            isLoading = false,
                            error = null,
                            showsByDate = state.showsData.showsByDate.let { it ?: emptyMap() } +
                                (action.showsByDate ?: emptyMap()),
                            isPreviousMonthLoaded = when (action.loadType) {
                                LoadPeriod.CURRENT -> state.showsData.isPreviousMonthLoaded
                                LoadPeriod.CURRENT_AND_PREVIOUS -> true
                                LoadPeriod.PREVIOUS -> true
                            },
                            isPreviousMonthLoading = when (action.loadType) {
                                LoadPeriod.CURRENT -> state.showsData.isPreviousMonthLoading
                                LoadPeriod.CURRENT_AND_PREVIOUS -> false
                                LoadPeriod.PREVIOUS -> false
                            },
                        )
                    } else state.showsData,
                    moviesData = if (action.type == state.moviesData.type) {
                        state.moviesData.copy(
                            isLoading = false,
                            error = null,
                            moviesByDate = state.moviesData.moviesByDate.let { it ?: emptyMap() } +
                                (action.moviesByDate ?: emptyMap()),
                            isPreviousMonthLoaded = when (action.loadType) {
                                LoadPeriod.CURRENT -> state.moviesData.isPreviousMonthLoaded
                                LoadPeriod.CURRENT_AND_PREVIOUS -> true
                                LoadPeriod.PREVIOUS -> true
                            },
                            isPreviousMonthLoading = when (action.loadType) {
                                LoadPeriod.CURRENT -> state.moviesData.isPreviousMonthLoading
                                LoadPeriod.CURRENT_AND_PREVIOUS -> false
                                LoadPeriod.PREVIOUS -> false
                            },
                        )
                    } else state.moviesData,
                ).withNearestDate()
            }
            is NewTitlesAction.OnDateButtonClick -> {
                if (action.scrollToContent) {
                    // No scroll event is sent when dateByIndex is null or findKey returns null.
                    // The selected date still changes below.
                    val index = state.dateByIndex?.findKey(action.date)
                    if (index != null) eventListener.invoke(NewTitlesEvent.ScrollToContent(index))
                }

                state.copy(selectedDate = action.date).withNearestDate()
            }
            is NewTitlesAction.OnTypeButtonClick -> {
                // Picking the type that is already selected leaves the state as it is and sends no
                // request.
                if (action.type == state.selectedType) {
                    state
                } else {
                    val typeData = when (action.type) {
                        ContentType.SHOWS -> state.showsData
                        ContentType.MOVIES -> state.moviesData
                    }

                    // A type with no data yet is selected first and then run through the Load
                    // branch. The effect then asks for the new type, and that type's slice gets
                    // isLoading.
                    if (typeData.itemsByDate == null) {
                        reduce(
                            action = NewTitlesAction.Load,
                            state = state.copy(selectedType = action.type),
                            sideEffectListener = sideEffectListener,
                            eventListener = eventListener,
                            analytics = analytics,
                        )
                    } else {
                        state.copy(selectedType = action.type).withNearestDate()
                    }
                }
            }
            is NewTitlesAction.OnLoadPreviousMonthClick -> {
                // Prevents duplicate requests: nothing is sent while a previous-month load is
                // running or after one has succeeded.
                if (!state.data.isPreviousMonthLoading && !state.data.isPreviousMonthLoaded) {
                    sideEffectListener.invoke(NewTitlesEffect.Load(state.selectedType, LoadPeriod.PREVIOUS))
                    // Only isPreviousMonthLoading is raised here; isLoading is left untouched.
                    state.copy(
                        showsData = if (state.selectedType == state.showsData.type) {
                            state.showsData.copy(
                                isPreviousMonthLoading = true,
                            )
                        } else state.showsData,
                        moviesData = if (state.selectedType == state.moviesData.type) {
                            state.moviesData.copy(
                                isPreviousMonthLoading = true,
                            )
                        } else state.moviesData,
                    ).withNearestDate()
                } else {
                    state
                }
            }
        }
    }
}

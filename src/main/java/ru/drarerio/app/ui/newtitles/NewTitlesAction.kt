/*
 * Inputs to the new-titles reducer: user actions (load, pick a date, pick a type, ask for the
 * previous month) and the outcome of a load effect. LoadSuccess and LoadFailure carry the content
 * type and period that were requested, so the reducer updates only the matching slice.
 */
package ru.drarerio.app.ui.newtitles

import domain.LoadPeriod
import app.domain.UiUserMovieSummary
import app.mvi.Intent2
import app.ui.model.ShowSummary
import java.time.LocalDate
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface NewTitlesAction : Intent2 {
    data object Load : NewTitlesAction
    /**
     * With scrollToContent false, only the selected date changes and no scroll event is sent.
     */
    data class OnDateButtonClick(val date: LocalDate, val scrollToContent: Boolean) : NewTitlesAction
    data class OnTypeButtonClick(val type: NewTitlesState.ContentType) : NewTitlesAction
    data object OnLoadPreviousMonthClick : NewTitlesAction
    data class LoadSuccess(
        val type: NewTitlesState.ContentType,
        val showsByDate: Map<LocalDate, List<ShowSummary>>?,
        val moviesByDate: Map<LocalDate, List<UiUserMovieSummary>>?,
        val loadType: LoadPeriod,
    ) : NewTitlesAction
    data class LoadFailure(
        val type: NewTitlesState.ContentType,
        val error: GenericError,
        val loadType: LoadPeriod,
    ) : NewTitlesAction
}

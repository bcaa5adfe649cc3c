/*
 * Actions handled by TrendsReducer: a load request, its success or failure result, and clicks on
 * period, type and chart items.
 */
package ru.drarerio.app.ui.trends

import app.mvi.Intent2
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface TrendsAction : Intent2 {
    data object Load : TrendsAction
    data class LoadSuccess(
        val trends7days: TrendsState.Data.Trends,
        val trends30days: TrendsState.Data.Trends,
        val trends90days: TrendsState.Data.Trends,
    ) : TrendsAction

    data class LoadFailure(val error: GenericError) : TrendsAction
    data class OnPeriodButtonClick(val period: TrendsState.Data.Period) : TrendsAction
    data class OnTypeButtonClick(val type: TrendsState.Data.TrendType) : TrendsAction
    /**
     * The id is a show or movie id, toggled in the selected type's disabled set.
     */
    data class OnChartItemClick(val id: Int) : TrendsAction
}

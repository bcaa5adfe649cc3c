package app.ui.model

import ru.drarerio.app.ui.trends.TrendsState

data class TrendsGraphItem(
    val selectedPeriod: TrendsState.Data.Period,
    val selectedType: TrendsState.Data.TrendType,
    val chart: Ha.b_2<ChartItem>
) : UiItem {

    /**
     * Each entry has its own x and y value sequences; color may be null.
     */
    data class ChartItem(
        val id: Int,
        val title: String,
        val isEnabled: Boolean,
        val chartValuesX: Ha.b_2<Long>,
        val chartValuesY: Ha.b_2<Int>,
        val color: Int?
    )
}

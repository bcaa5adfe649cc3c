/*
 * UI item holding the selected trend period and type plus the chart series to draw.
 */
package app.ui.model

import kotlinx.collections.immutable.ImmutableList
import ru.drarerio.app.ui.trends.TrendsState

data class TrendsGraphItem(
    val selectedPeriod: TrendsState.Data.Period,
    val selectedType: TrendsState.Data.TrendType,
    val chart: ImmutableList<ChartItem>
) : UiItem {

    /**
     * One series, identified by id, with a title, an enabled flag, Long X values, Int Y values and
     * an optional color.
     */
    data class ChartItem(
        val id: Int,
        val title: String,
        val isEnabled: Boolean,
        val chartValuesX: ImmutableList<Long>,
        val chartValuesY: ImmutableList<Int>,
        val color: Int?
    )
}

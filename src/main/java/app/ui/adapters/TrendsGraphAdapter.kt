/*
 * Renders the trends chart row with Compose. The delegate creates a bare ComposeView, and each
 * bind replaces its content. That content is a card holding the chart, followed by a horizontally
 * scrolling row of chips: one per trend type, then a divider, then one per period. Neither the
 * chips nor the chart keep state of their own. They read the selected type and period from the
 * bound item and pass clicks out through the three callbacks given to the adapter. As a result, a
 * changed selection shows up only when an item with that selection is bound.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.diff.ItemDelegate
import app.ui.model.ListItem
import app.ui.model.TrendsGraphItem
import ru.drarerio.app.R
import ru.drarerio.app.ui.composables.TrendsChartHost
import ru.drarerio.app.ui.trends.TrendsState
import androidx.compose.ui.res.stringResource
import settings.AppSettings
import app.ui.base.BaseViewHolder

/**
 * Holds the three click callbacks so that every holder it creates sends chip and chart clicks to
 * the same handlers.
 */
class TrendsGraphAdapter(
    private val onPeriodClick: (TrendsState.Data.Period) -> Unit,
    private val onTypeClick: (TrendsState.Data.TrendType) -> Unit,
    private val onItemClick: (TrendsGraphItem.ChartItem) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<TrendsGraphItem> {
        // No layout is inflated here; the ComposeView gets its content in onBind and stays empty
        // until the first bind.
        val composeView = ComposeView(parent.context)
        return TrendsViewHolder(composeView, onPeriodClick, onTypeClick, onItemClick)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is TrendsGraphItem
    }

    class TrendsViewHolder(
        private val composeView: ComposeView,
        private val onPeriodClick: (TrendsState.Data.Period) -> (Unit),
        private val onTypeClick: (TrendsState.Data.TrendType) -> (Unit),
        private val onItemClick: (TrendsGraphItem.ChartItem) -> (Unit)
    ) : BaseViewHolder<TrendsGraphItem>(composeView) {

        override fun onBind(item: TrendsGraphItem) {
            // setContent replaces whatever composition the view held before, so a recycled holder
            // shows only the item bound most recently.
            composeView.setContent {

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Card(
                        modifier = Modifier
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        shape = RoundedCornerShape(32.dp),
                        backgroundColor = colorResource(R.color.background_secondary),
                        border = BorderStroke(1.dp, colorResource(R.color.border_default)),
                        elevation = 0.dp
                    ) {
                        // A new chart helper is built each time this card composes, carrying the
                        // current item and this holder so that chart taps reach onItemClick.
                        TrendsChartContent(item, this@TrendsViewHolder).renderChart()
                    }

                    // The chips sit under the card, centered when they fit and scrollable when
                    // they do not, with 8 dp gaps.
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Every TrendType entry gets a chip, in declaration order, before the
                        // divider.
                        for (trendType in TrendsState.Data.TrendType.entries) {
                            // Lazy item keys must be unique within the row. Prefixing the constant
                            // name with the enum's class name keeps type chips and period chips
                            // apart even if both enums share a constant name.
                            item(key = trendType::class.java.name + trendType.name) {
                                TrendTypeChip(trendType, item)
                            }
                        }

                        // A single fixed key serves the one 24 dp divider between the trend type
                        // chips and the period chips.
                        item(key = "vertical_divider") { VerticalDivider(modifier = Modifier.height(24.dp)) }

                        // Every Period entry gets a chip, in declaration order, after the divider,
                        // using the same class-name prefix for its key.
                        for (period in TrendsState.Data.Period.entries) {
                            item(key = period::class.java.name + period.name) {
                                PeriodChip(period, item)
                            }
                        }
                    }
                }
            }
        }

        // A chip stands either for a period or for a trend type; the non-null one gets the click.
        @Composable
        private fun getChip(
            text: String,
            period: TrendsState.Data.Period?,
            trendType: TrendsState.Data.TrendType?,
            isSelected: Boolean
        ) {
            // Selection switches the label, fill and border colors together. The chip is always
            // enabled, at least 60 dp wide, and never smaller than the minimum interactive size.
            AssistChip(
                onClick = {
                    if (period != null) {
                        // period is checked first, so a chip given both values reports only the
                        // period, and a chip given neither drops the click.
                        onPeriodClick(period)
                    } else if (trendType != null) {
                        onTypeClick(trendType)
                    }
                },
                label = {
                    Text(
                        text = text,
                        color = colorResource(if (isSelected) R.color.chip_selected_border else R.color.text_main)
                    )
                },
                modifier = Modifier
                    .widthIn(min = 60.dp)
                    .minimumInteractiveComponentSize(),
                shape = CircleShape,
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = colorResource(if (isSelected) R.color.chip_selected_background else R.color.background_secondary)
                ),
                border = AssistChipDefaults.assistChipBorder(
                    enabled = true,
                    borderColor = colorResource(if (isSelected) R.color.chip_selected_border else R.color.chip_border),
                    borderWidth = 1.dp
                )
            )
        }

        @Composable
        private fun TrendTypeChip(
            trendType: TrendsState.Data.TrendType,
            item: TrendsGraphItem
        ) {
            // Passes null for the period so the click goes to onTypeClick; the chip shows as
            // selected when its type equals the item's selectedType.
            getChip(stringResource(trendType.titleRes), null, trendType, item.selectedType == trendType)
        }

        @Composable
        private fun PeriodChip(
            period: TrendsState.Data.Period,
            item: TrendsGraphItem
        ) {
            // Passes null for the trend type so the click goes to onPeriodClick; the chip shows as
            // selected when its period equals the item's selectedPeriod.
            getChip(stringResource(period.titleRes), period, null, item.selectedPeriod == period)
        }

        /**
         * Pairs the bound item with the holder whose onItemClick should receive taps on the
         * chart's entries.
         */
        private inner class TrendsChartContent(
            val item: TrendsGraphItem,
            val viewHolder: TrendsViewHolder
        ) {
            @Composable
            fun renderChart() {
                // Draws item.chart at a fixed 250 dp height inside the card. The locale is read
                // from AppSettings.currentLocale each time this composes.
                TrendsChartHost(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = 12.dp,
                            top = 4.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                    height = 250.dp,
                    chart = item.chart,
                    onItemClick = {
                        notifyItemClick(viewHolder, it)
                    },

                    locale = AppSettings.currentLocale
                )
            }

            private fun notifyItemClick(viewHolder: TrendsViewHolder, it: TrendsGraphItem.ChartItem) {
                // Calls the onItemClick supplied to the adapter with the chart entry that was
                // tapped.
                viewHolder.onItemClick(it)
            }
        }
    }
}

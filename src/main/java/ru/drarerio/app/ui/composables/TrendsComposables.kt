/*
 * Draws a trends line chart with Vico and a clickable legend below it. TrendsChartHost gives
 * TrendsChart an executor that runs the model transaction in an effect keyed on the chart list, so
 * each new list rebuilds the series. In composition, each enabled item becomes both one series and
 * one line layer, coloured from legendColors by its index in the full list. The legend dots use
 * each item's own colour instead, and a tap only reports the item through onItemClick.
 * labelValuesOf and measuredLabelValuesOf expose two x-axis label calculations: one walks a spaced
 * grid across the visible range, the other takes the first, last and middle steps of the data.
 */
package ru.drarerio.app.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberAxisGuidelineComponent
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberAxisLineComponent
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberBottom
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberEnd
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberStart
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLine
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.rememberFadingEdges
import com.patrykandpatrick.vico.compose.cartesian.rememberVicoScrollState
import com.patrykandpatrick.vico.compose.cartesian.rememberVicoZoomState
import com.patrykandpatrick.vico.compose.common.fill
import com.patrykandpatrick.vico.core.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.core.cartesian.Scroll
import com.patrykandpatrick.vico.core.cartesian.Zoom
import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.core.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartRanges
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarkerVisibilityListener
import com.patrykandpatrick.vico.core.common.Fill
import com.patrykandpatrick.vico.core.common.Position
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import com.patrykandpatrick.vico.core.common.shader.ShaderProvider
import com.patrykandpatrick.vico.core.common.shape.Shape
import app.widget.Typefaces
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import locales.AppLocale
import markers.rememberMarker
import app.ui.model.TrendsGraphItem
import ru.drarerio.app.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sign

/**
 * Line colours, looked up by an item's position in the full chart list. Positions from the
 * eleventh on get no entry here, and TrendsChart falls back to the onSurface colour resource for
 * them.
 */
val legendColors =
    listOf(
        Color(android.graphics.Color.parseColor("#D5F236")),
        Color(android.graphics.Color.parseColor("#E79F27")),
        Color(android.graphics.Color.parseColor("#3967CC")),
        Color(android.graphics.Color.parseColor("#CC0000")),
        Color(android.graphics.Color.parseColor("#93DC2E")),
        Color(android.graphics.Color.parseColor("#95289D")),
        Color(android.graphics.Color.parseColor("#D4B87B")),
        Color(android.graphics.Color.parseColor("#FF4F12")),
        Color(android.graphics.Color.parseColor("#5A0EED")),
        Color(android.graphics.Color.parseColor("#C97F78")),
    )

/**
 * Returns ascending tick x values on a grid every `spacing` steps, limited to [minX, maxX].
 * Example with minX 0, maxX 10, xStep 1, visible 3..6, full range 0..10, offset 0 and spacing 2:
 * the first visible position is 4, and the walk tries 0 (skipped as the full start), 2, 4, 6 and
 * 8, which is the first position past the visible end. It then reaches 10, the full end, and
 * returns 2, 4, 6, 8.
 */
private fun CartesianDrawingContext.labelValues(
    visibleXRange: ClosedFloatingPointRange<Double>,
    fullXRange: ClosedFloatingPointRange<Double>,
    offset: Int,
    spacing: Int,
): List<Double> {
    // This is the number of steps the visible start lies past minX, less offset. Only its
    // remainder modulo spacing matters below.
    val positionOffset =
        (visibleXRange.start - ranges.minX) / ranges.xStep - offset
    val spacingValue =
        spacing.toDouble()
    // Moves the visible start forward to the next position on the label grid of `spacing` steps,
    // counted from minX shifted by `offset`. With minX 0, xStep 1, visible start 3, offset 0 and
    // spacing 2, positionOffset is 3, so the result is 3 + ((2 - 1) % 2) * 1 = 4.
    val firstVisiblePosition =
        visibleXRange.start + (spacingValue - positionOffset % spacingValue) % spacingValue * ranges.xStep
    // Ticks are snapped to multiples of xStep counted from this remainder, so they stay on data
    // points when minX is not a multiple of xStep.
    val gridLinesAlignmentOffset =
        ranges.minX % ranges.xStep
    // Ticks are appended in ascending order, because the displacement index only grows.
    val tickPositions =
        ArrayList<Double>()
    // Starting two spacing intervals before the first visible grid position includes ticks left of
    // the visible start that are still inside the data.
    var displacementStartIndex =
        -2
    var onPointOverride =
        false
    // The loop ends only through a return. Each pass moves one spacing interval to the right, so
    // with a positive spacing and xStep the tick eventually passes maxX.
    while (true) {
        val displacementIndex =
            displacementStartIndex++
        val gridLineUnclampedTickPosition =
            displacementIndex * spacing * ranges.xStep + firstVisiblePosition
        // This is the position in steps from the alignment remainder. With minX 0.5, xStep 1 and
        // an unclamped position of 3.2, it is 2.7, which rounds to 3 and gives tick 3.5.
        val scaledPosition =
            (gridLineUnclampedTickPosition - gridLinesAlignmentOffset) / ranges.xStep
        // Rounds half away from zero.
        val tickPosition =
            ranges.xStep * (sign(scaledPosition) *
                (if (abs(scaledPosition) % 1 >= 0.5) ceil(abs(scaledPosition)) else floor(abs(scaledPosition)))) +
                gridLinesAlignmentOffset
        // Positions left of minX are skipped instead of ending the loop, because the search starts
        // before the data and walks right. The exact start of the full range never gets a label.
        if (
            tickPosition < ranges.minX ||
            tickPosition == fullXRange.start
        ) {
            continue
        }
        // Later ticks are only larger, so the first one beyond the data's last x ends the search.
        if (tickPosition > ranges.maxX) {
            return tickPositions
        }
        // The exact end of the full range is never labelled and ends the search.
        if (tickPosition == fullXRange.endInclusive) {
            return tickPositions
        }
        // The tick is added before the visible-end check, so the first two positions beyond the
        // visible end both end up in the list before the loop returns.
        tickPositions +=
            tickPosition
        if (tickPosition > visibleXRange.endInclusive) {
            // One position past the visible range is kept, then the search stops.
            if (onPointOverride) {
                return tickPositions
            }
            onPointOverride =
                true
        }
    }
}

/**
 * Picks at most three x values from the ranges alone: minX, then the last whole step, then the
 * middle step. The list is in that order and is not sorted.
 */
private fun CartesianChartRanges.measuredLabelValues(): List<Double> =
    buildList {
        // minX is always the first entry, even when the range is empty.
        add(minX)
        // With less than one step of range only minX is returned, and the middle value needs at
        // least two steps.
        if (!(xLength < xStep)) {
            // The last whole step that fits in the range. With minX 0, xStep 1 and xLength 7, the
            // list becomes 0, 7 and then 4, since the midpoint 3.5 rounds half away from zero.
            add(minX + xStep * floor(xLength / xStep))
            // With xLength 1.5 and xStep 1, minX + 1 is added above, but there is no room for a
            // middle value.
            if (xLength >= xStep * 2) {
                // This is half the range measured in steps. With xLength 5 and xStep 2 it is 1.25,
                // which rounds to 1 and gives minX + 2.
                val halfSteps = xLength / 2 / xStep
                add(
                    minX + xStep * (sign(halfSteps) *
                        (if (abs(halfSteps) % 1 >= 0.5) ceil(abs(halfSteps)) else floor(abs(halfSteps))))
                )
            }
        }
    }

/**
 * Public entry to the grid-walking label calculation. It passes every argument through unchanged.
 */
fun labelValuesOf(
    context: CartesianDrawingContext,
    visibleXRange: ClosedFloatingPointRange<Double>,
    fullXRange: ClosedFloatingPointRange<Double>,
    offset: Int,
    spacing: Int,
): List<Double> {
    return context.labelValues(visibleXRange, fullXRange, offset, spacing)
}

/**
 * Public entry to the calculation that takes the first, last and middle steps for the given
 * ranges.
 */
fun measuredLabelValuesOf(ranges: CartesianChartRanges): List<Double> {
    return ranges.measuredLabelValues()
}

/**
 * Wraps Vico's aligned horizontal item placer. By default it places a label every step from offset
 * 0, with both extreme-line flags on.
 */
private fun createAxisLayout(
    spacing: (ExtraStore) -> Int = { 1 },
    offset: (ExtraStore) -> Int = { 0 },
    shiftExtremeLines: Boolean = true,
    addExtremeLabelPadding: Boolean = true,
): HorizontalAxis.ItemPlacer {
    return HorizontalAxis.ItemPlacer.aligned(spacing, offset, shiftExtremeLines, addExtremeLabelPadding)
}

/**
 * Builds one remembered line style: a cubic curve in the given colour over an area gradient that
 * runs from the colour at alpha 102 of 255 (40%) to transparent.
 */
@Composable
private fun getLineProviderByColor(color: Color): LineCartesianLayer.LineProvider {
    // series() with a single line applies this style to every series drawn by the layer.
    return LineCartesianLayer.LineProvider.series(
        LineCartesianLayer.rememberLine(
            pointConnector = LineCartesianLayer.PointConnector.cubic(),
            fill = LineCartesianLayer.LineFill.single(Fill(color.toArgb())),
            areaFill = LineCartesianLayer.AreaFill.single(
                Fill(
                    ShaderProvider.verticalGradient(
                        ColorUtils.setAlphaComponent(color.toArgb(), 102),
                        android.graphics.Color.TRANSPARENT,
                    )
                )
            ),
        )
    )
}

/**
 * Fills the largest circle that fits the canvas, after a 1 dp inset and a forced square aspect
 * ratio.
 */
@Composable
fun Circle(
    modifier: Modifier = Modifier,
    color: Color,
) {
    Canvas(
        modifier = modifier
            .padding(1.dp)
            .aspectRatio(1f)
    ) {
        drawCircle(color)
    }
}

/**
 * The model comes from the caller's executor, which decides when the transaction runs. The layers
 * are built from the same list during composition, so both follow the enabled items in list order.
 */
@Composable
fun TrendsChart(
    height: Dp,
    chart: ImmutableList<TrendsGraphItem.ChartItem>,
    locale: Locale,
    onItemClick: (TrendsGraphItem.ChartItem) -> Unit,
    modelTransactionExecutor: @Composable (suspend CoroutineScope.() -> Unit) -> Unit,
) {
    // Remembered so that every transaction feeds the same producer, which the chart host keeps as
    // its one model source.
    val modelProducer = remember { CartesianChartModelProducer() }
    val context = LocalContext.current
    // Starts enabled, and is flipped only by the zoom-reset effect below.
    var zoomEnabled by remember { mutableStateOf(true) }
    // Builds the model from the current list, one line series per enabled item, in list order.
    modelTransactionExecutor {
        modelProducer.runTransaction {
            for (item in chart) {
                if (item.isEnabled) {
                    // Each enabled item becomes its own series. Disabled items are left out of the
                    // model entirely rather than hidden.
                    lineSeries { series(item.chartValuesX, item.chartValuesY) }
                }
            }
        }
    }
    // Keyed on the list so the size is recomputed on every new list. The effect below then runs
    // again only when the count differs, not when an item is merely toggled.
    val itemsCount = remember(chart) { chart.size }
    // Switches zoom off and back on so the zoom is reset when the number of items changes.
    LaunchedEffect(itemsCount) {
        // Each delay lets a composition pass with the new zoomEnabled value before it is flipped
        // again.
        delay(50L)
        zoomEnabled = false
        delay(50L)
        zoomEnabled = true
    }
    // The title text and the chart share one Box, so they overlap, and the chart is drawn after
    // the text. The legend sits below them.
    Column {
        Box {
            Text(
                modifier = Modifier
                    .padding(start = 4.dp, top = 16.dp)
                    .wrapContentSize(Alignment.CenterStart),
                text = stringResource(R.string.views_chart_additional_data),
                color = colorResource(R.color.outline),
                fontFamily = FontFamily(Typefaces.SANS_SERIF_SEMI_BOLD),
                fontSize = 16.sp,
            )
            // Opens scrolled to the end with the content fitted. zoomEnabled drives both the zoom
            // flag and the choice of max zoom, so the reset effect changes both together.
            CartesianChartHost(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height),
                chart = rememberCartesianChart(
                    fadingEdges = rememberFadingEdges(64.dp),
                    layers = *chart.mapIndexedNotNull { index, item ->
                        if (item.isEnabled) {
                            // The colour comes from the item's index in the full list, so an item
                            // keeps its line colour when earlier items are disabled.
                            rememberLineCartesianLayer(
                                lineProvider = getLineProviderByColor(
                                    legendColors.getOrNull(index) ?: colorResource(R.color.onSurface)
                                )
                            )
                        } else {
                            null
                        }
                    }.toTypedArray(),
                    endAxis = VerticalAxis.rememberEnd(
                        line = rememberAxisLineComponent(fill = fill(colorResource(2131099836))),
                        valueFormatter = remember { VerticalAxisValueFormatter },
                        itemPlacer = remember { VerticalAxis.ItemPlacer.count({ 0 }, false) },
                        tick = null,
                        guideline = null,
                    ),
                    startAxis = VerticalAxis.rememberStart(
                        line = rememberAxisLineComponent(fill = fill(colorResource(2131099836))),
                        valueFormatter = remember { VerticalAxisValueFormatter },
                        guideline = rememberAxisGuidelineComponent(
                            fill = fill(colorResource(2131099836)),
                            shape = Shape.Rectangle,
                        ),
                        verticalLabelPosition = Position.Vertical.Bottom,
                        itemPlacer = remember { VerticalAxis.ItemPlacer.count({ 5 }, false) },
                        tick = null,
                    ),
                    bottomAxis = HorizontalAxis.rememberBottom(
                        line = rememberAxisLineComponent(fill = fill(colorResource(2131099836))),
                        itemPlacer = remember {
                            // Only padding for the extreme labels is turned off. Spacing and
                            // offset keep their defaults of 1 and 0.
                            createAxisLayout(shiftExtremeLines = true, addExtremeLabelPadding = false)
                        },
                        valueFormatter = remember(context, locale) { AxisLabelFormatter(context) { locale } },
                        tick = null,
                        guideline = null,
                    ),
                    markerVisibilityListener = object : CartesianMarkerVisibilityListener {
                        override fun onHidden(marker: CartesianMarker) {
                            super.onHidden(marker)
                        }

                        override fun onShown(marker: CartesianMarker, targets: List<CartesianMarker.Target>) {
                            super.onShown(marker, targets)
                        }
                    },
                    marker = rememberMarker(MarkerFormatter, false),
                ),
                modelProducer = modelProducer,
                scrollState = rememberVicoScrollState(initialScroll = Scroll.Absolute.End),
                zoomState = rememberVicoZoomState(
                    zoomEnabled = zoomEnabled,
                    initialZoom = Zoom.Content,
                    maxZoom = if (zoomEnabled) {
                        // Allows zooming in to five times, or further if fitting the whole content
                        // already needs more.
                        remember { Zoom.max(Zoom.fixed(5.0f), Zoom.Content) }
                    } else {
                        // While zoom is off, the limit equals the initial content zoom.
                        Zoom.Content
                    },
                ),
            )
        }
        // The legend gets the same list as the chart, including disabled items, so those still
        // appear in the legend, dimmed.
        TrendsLegend(
            contentPadding = PaddingValues(start = 2.dp, top = 16.dp),
            chartItems = chart,
            onItemClick = onItemClick,
        )
    }
}

/**
 * Supplies the executor as a LaunchedEffect keyed on the chart list, so the transaction runs after
 * composition and again for each new list. The locale defaults to AppLocale.current and is used
 * only by the bottom-axis label formatter.
 */
@Composable
fun TrendsChartHost(
    modifier: Modifier = Modifier,
    height: Dp,
    chart: ImmutableList<TrendsGraphItem.ChartItem>,
    onItemClick: (TrendsGraphItem.ChartItem) -> Unit,
    locale: Locale = AppLocale.current,
) {
    Box(modifier = modifier) {
        TrendsChart(
            height = height,
            chart = chart,
            locale = locale,
            onItemClick = onItemClick,
            modelTransactionExecutor = { effect ->
                LaunchedEffect(chart) {
                    effect()
                }
            },
        )
    }
}

/**
 * Lays out one pill per item, wrapping onto new lines when the width runs out. A tap only passes
 * the item to onItemClick.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterialApi::class)
@Composable
fun TrendsLegend(
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
    chartItems: ImmutableList<TrendsGraphItem.ChartItem>,
    onItemClick: (TrendsGraphItem.ChartItem) -> Unit,
) {
    // Turns off the minimum touch-target size, so the clickable chips stay as small as their
    // content instead of being padded out.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        // Recomputed only when the list changes.
        val hasDisabledItems = remember(chartItems) { chartItems.any { !it.isEnabled } }
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(contentPadding),
            horizontalArrangement = Arrangement.spacedBy(1.dp, Alignment.Start),
            verticalArrangement = Arrangement.spacedBy(1.dp, Alignment.CenterVertically),
        ) {
            // A dot uses the item's own colour, or the outline colour when it has none, apart from
            // the chart's index-based legendColors. Disabled pills are drawn at 40% opacity.
            chartItems.forEachIndexed { _, item ->
                val color = item.color?.let { Color(it) } ?: colorResource(R.color.outline)
                // Enabled items are highlighted only while some other item is disabled.
                Surface(
                    modifier = Modifier
                        .wrapContentWidth()
                        .heightIn(min = 20.dp)
                        .alpha(if (item.isEnabled) 1.0f else 0.4f),
                    elevation = 0.dp,
                    shape = CircleShape,
                    color = if (hasDisabledItems && item.isEnabled) {
                        // A fill tinted at 10% of the item colour, paired with a 1 dp border in
                        // the full colour.
                        color.copy(alpha = 0.1f)
                    } else {
                        colorResource(2131099743)
                    },
                    border = if (hasDisabledItems && item.isEnabled) BorderStroke(1.dp, color) else null,
                    onClick = { onItemClick(item) },
                ) {
                    // Padding is uneven: 3 dp before the dot and 5 dp after the text.
                    Row(
                        modifier = Modifier
                            .padding(start = 3.dp, top = 1.dp, end = 5.dp, bottom = 1.dp)
                            .wrapContentSize()
                    ) {
                        // Circle forces a square and insets 1 dp on each side, so a 10 dp box
                        // gives a dot 8 dp across.
                        Circle(
                            modifier = Modifier
                                .size(10.dp)
                                .align(Alignment.CenterVertically),
                            color = color,
                        )
                        Text(
                            text = item.title,
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 4.dp),
                            color = colorResource(R.color.outline),
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}

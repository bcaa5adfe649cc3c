/*
 * Turns the targets under a chart touch into one styled string. Line-layer targets are flattened
 * into their points, and each point adds one formatted number wrapped in its own colour span.
 */
package ru.drarerio.app.ui.composables

import android.text.SpannableStringBuilder
import app.ui.fragment.formatCount
import com.patrykandpatrick.vico.core.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.LineCartesianLayerMarkerTarget

/**
 * The marker label: the y value of every touched point, each in its line's colour, separated by
 * commas.
 */
object MarkerFormatter : DefaultCartesianMarker.ValueFormatter {
    override fun format(
        context: CartesianDrawingContext,
        targets: List<CartesianMarker.Target>,
    ): CharSequence = SpannableStringBuilder().apply {
        // Targets from other layer types are dropped. If none are left, the builder stays empty
        // and the label is an empty string.
        targets.filterIsInstance<LineCartesianLayerMarkerTarget>()
            .flatMap { it.points }
            .forEach { point ->
                if (isNotEmpty()) append(", ")
                // Taken before appending, so the span covers only this number and not the
                // separator before it.
                val start = length
                // The y value is truncated toward zero before formatting, so 12.9 shows as 12.
                append(point.entry.y.toInt().formatCount(withDelimiter = true))
                setSpan(
                    android.text.style.ForegroundColorSpan(point.color),
                    start,
                    length,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
    }
}

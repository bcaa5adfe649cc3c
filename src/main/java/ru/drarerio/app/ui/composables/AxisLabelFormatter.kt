package ru.drarerio.app.ui.composables

import app.ui.fragment.NumberFormatter
import com.patrykandpatrick.vico.core.context.MeasureContext
import com.patrykandpatrick.vico.core.axis.Axis
import com.patrykandpatrick.vico.core.axis.AxisValueFormatter

/**
 * Vertical axis values are truncated toward zero before formatting, so 2.9 prints as 2.
 */
object AxisLabelFormatter : AxisValueFormatter<Axis.Position.Vertical> {
  override fun format(
    context: MeasureContext,
    value: Double,
    verticalAxisPosition: Axis.Position.Vertical,
  ): CharSequence {

    return NumberFormatter.formatCount(count = value.toInt(), shortCase = true, markedPlus = true)
  }
}

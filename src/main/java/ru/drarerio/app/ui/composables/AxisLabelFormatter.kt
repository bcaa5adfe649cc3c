/*
 * Supplies two Vico chart value formatters: vertical-axis values become whole counts, and
 * horizontal-axis values, read as epoch days, become compact localized dates.
 */
package ru.drarerio.app.ui.composables

import android.content.Context
import app.ui.fragment.formatCount
import app.ui.fragment.formatDate
import com.patrykandpatrick.vico.core.cartesian.CartesianMeasuringContext
import com.patrykandpatrick.vico.core.cartesian.axis.Axis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter
import java.time.LocalDate
import java.util.Locale

object VerticalAxisValueFormatter : CartesianValueFormatter {
  override fun format(
    context: CartesianMeasuringContext,
    value: Double,
    verticalAxisPosition: Axis.Position.Vertical?,
  ): CharSequence {

    // toInt truncates toward zero, so a tick at 1234.9 prints as the count 1234.
    return value.toInt().formatCount(withDelimiter = true)
  }
}

/**
 * Horizontal axis values are epoch days; each is printed as a compact date in the given locale.
 */
class AxisLabelFormatter(
  private val context: Context,
  private val locale: () -> Locale,
) : CartesianValueFormatter {
  /**
   * locale() runs on every call, so a locale change applies without a new formatter; this.context
   * picks the Android Context rather than the measuring-context parameter, and toLong drops any
   * fractional day.
   */
  override fun format(
    context: CartesianMeasuringContext,
    value: Double,
    verticalAxisPosition: Axis.Position.Vertical?,
  ): CharSequence =
    LocalDate.ofEpochDay(value.toLong()).formatDate(
      context = this.context,
      useCompactFormat = true,
      useYesterdayAndToday = false,
      locale = locale(),
    )
}

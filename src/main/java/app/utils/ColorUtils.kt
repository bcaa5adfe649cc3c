/*
 * Small color helpers that resolve a theme attribute to a color int, format a color as hex or as
 * comma-separated RGB plus alpha, and parse a color string, turning blank or invalid input into
 * null.
 */
package app.utils

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AttrRes
import kotlin.math.roundToInt

fun resolveThemeColor(context: Context, @AttrRes color: Int): Int {
    val typedValue = TypedValue()
    context.theme?.resolveAttribute(color, typedValue, true)
    return typedValue.data
}

fun toHexString(color: Int): String {
    return String.format("#%06X", 0xFFFFFF and color)
}

fun toRgbString(color: Int): String {
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    // Alpha becomes a fraction rounded to two decimals, for example 128 gives 128 / 255 * 100 =
    // 50.2, which rounds to 50 and ends as 0.5.
    val alpha = ((Color.alpha(color) / 255f) * 100.0F).roundToInt() / 100.0
    return "$red,$green,$blue,$alpha"
}

fun parseColor(color: String?): Int? {
    if (color.isNullOrBlank()) return null
    return runCatching { Color.parseColor(color) }.getOrNull()
}

package app.ui.fragment

import app.utils.DisplayUtils
import kotlin.math.floor

fun Float.dpToPxInt(): Int = dpToPx().toInt()

fun Int.dpToPxFloor(): Int = floor(DisplayUtils.getDensity() * this).toInt()

fun Float.dpToPx(): Float {
    val density = DisplayUtils.getDensity()
    return this * density
}

fun Int.dpToPxFloat(): Float {
    val density = DisplayUtils.getDensity()
    return this * density
}

fun Int.pxToDp(): Float {
    val density = DisplayUtils.getDensity()
    return this / density
}

fun Int.spToPxFloor(): Int {
    val scaledDensity = DisplayUtils.getScaledDensity()
    return floor(this * scaledDensity).toInt()
}

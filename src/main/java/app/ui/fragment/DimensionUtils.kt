/*
 * Converts dp and sp to pixels, and pixels to dp, using the factors from getDensity and
 * getScaledDensity.
 */
package app.ui.fragment

import app.utils.getDensity
import app.utils.getScaledDensity
import kotlin.math.floor

/**
 * toInt truncates toward zero, so -1.5 px gives -1 here but -2 in the floor versions.
 */
fun Float.dpToPxInt(): Int = dpToPx().toInt()

/**
 * For example, 3 dp at density 2.75 gives 8.25, floored to 8.
 */
fun Int.dpToPxFloor(): Int = floor(getDensity() * this).toInt()

fun Float.dpToPx(): Float {
    val density = getDensity()
    return this * density
}

fun Int.dpToPxFloat(): Float {
    val density = getDensity()
    return this * density
}

fun Int.pxToDp(): Float {
    val density = getDensity()
    return this / density
}

fun Int.spToPxFloor(): Int {
    val scaledDensity = getScaledDensity()
    return floor(this * scaledDensity).toInt()
}

// The same conversions in the plain-call form many views and adapters use: dpToPxFloor(16).
fun dpToPxInt(dp: Number): Int = dp.toFloat().dpToPxInt()

fun dpToPxFloor(dp: Number): Int = floor(getDensity() * dp.toFloat()).toInt()

fun dpToPxFloat(dp: Number): Float = dp.toFloat().dpToPx()

fun spToPxFloor(sp: Number): Int = floor(sp.toFloat() * getScaledDensity()).toInt()

package ui.motion

import N0.c_2
import N0.i_2
import Y.h_2
import androidx.compose.foundation.layout.n_2
import t0.c0_2

private val zeroConstraints = c_2.a(0, 0, 0, 0)

/**
 * Same value as contentPadding and iconSpacing, but separate, so each can change alone.
 */
private val defaultPadding = i_2(16f)

private val itemSpacing = i_2(12f)

private val tinySpacing = i_2(4f)

private val strokeWidth = i_2(2f)

private val largeSpacing = i_2(24f)

private val contentPadding = i_2(16f)

private val iconSpacing = i_2(16f)

private val minTouchTargetSize = n_2.a(h_2, i_2(48f), i_2(48f))

/**
 * Gets the placeable width, or 0 when there is no placeable.
 */
fun getPlaceableWidth(placeable: c0_2?): Int {
    return placeable?.x0() ?: 0
}

/**
 * Gets the placeable height, or 0 when there is no placeable.
 */
fun getPlaceableHeight(placeable: c0_2?): Int {
    return placeable?.D0() ?: 0
}

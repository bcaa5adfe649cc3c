/*
 * Foreground color span subclass whose equals, hashCode and toString all read its own private
 * color field, so two ColorSpan instances compare equal whenever those fields match.
 */
package ru.drarerio.app.ui.composables

import android.text.style.ForegroundColorSpan

internal class ColorSpan protected constructor() : ForegroundColorSpan(0) {
    private var color: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ColorSpan) {
            return false
        }
        return color == other.color
    }

    override fun hashCode(): Int = color

    override fun toString(): String = "ColorSpan(color=$color)"
}

/*
 * Each call to onPointerEvent compares the first change of the event with the stored previous
 * click. It then either extends the running count or restarts it at one, and stores the new click
 * for the next comparison.
 */
package text.selection

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.ViewConfiguration

/**
 * Counts consecutive clicks that fall within the double-tap timeout and slop
 * of the previous click.
 */
internal class ClickCounter(private val viewConfiguration: ViewConfiguration) {
    var clickCount = 0
        private set

    private var prevClick: PointerInputChange? = null

    fun isWithinDoubleTapSlop(
        prevClick: PointerInputChange,
        newClick: PointerInputChange
    ): Boolean {
        return isWithinDoubleTapSlop(viewConfiguration, prevClick, newClick)
    }

    fun isWithinDoubleTapTime(
        prevClick: PointerInputChange,
        newClick: PointerInputChange
    ): Boolean {
        // The check uses a strict less-than, so with a 300 ms timeout a click exactly 300 ms later
        // starts a new count.
        return newClick.uptimeMillis - prevClick.uptimeMillis < viewConfiguration.doubleTapTimeoutMillis
    }

    fun onPointerEvent(event: PointerEvent) {
        val lastClick = prevClick
        // The event must contain at least one change, because only the first one is read.
        val newClick = event.changes[0]
        if (lastClick != null &&
            isWithinDoubleTapTime(lastClick, newClick) &&
            isWithinDoubleTapSlop(lastClick, newClick)
        ) {
            clickCount++
        } else {
            clickCount = 1
        }
        prevClick = newClick
    }
}

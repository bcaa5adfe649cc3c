package ru.drarerio.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Touches as a finger gives them: events sent to the activity's window at a place on screen, so
 * they pass every layout on the way down (performClick skips that path).
 */

/** The centre of [view] in its window's coordinates. */
fun View.centreInWindow(): Pair<Float, Float> {
    val at = IntArray(2).also { getLocationInWindow(it) }
    return at[0] + width / 2f to at[1] + height / 2f
}

/** One touch event of a gesture that began at [downTime], at ([x], [y]) in the window. */
fun ProgramRun.touch(action: Int, x: Float, y: Float, downTime: Long) {
    val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
    activity.dispatchTouchEvent(event)
    event.recycle()
}

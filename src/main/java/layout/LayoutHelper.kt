/*
 * Builds FrameLayout params whose size and margins are given in dp and converted with dpToPxFloor.
 * Gravity defaults to none and every margin to 0.
 */
package layout

import android.view.Gravity
import android.widget.FrameLayout
import app.ui.fragment.dpToPxFloor

/**
 * Builds layout params from dp values; MATCH_PARENT and WRAP_CONTENT (negative) sizes pass
 * through unchanged.
 */
object LayoutHelper {

    fun createFrame(
        width: Int,
        height: Int,
        gravity: Int = Gravity.NO_GRAVITY,
        startMargin: Int = 0,
        topMargin: Int = 0,
        endMargin: Int = 0,
        bottomMargin: Int = 0,
    ): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(toPx(width), toPx(height), gravity).apply {
            marginStart = startMargin.dpToPxFloor()
            this.topMargin = topMargin.dpToPxFloor()
            marginEnd = endMargin.dpToPxFloor()
            this.bottomMargin = bottomMargin.dpToPxFloor()
        }

    /**
     * Negative sizes are the MATCH_PARENT and WRAP_CONTENT constants and pass through; margins are
     * converted without this check.
     */
    private fun toPx(size: Int): Int = if (size < 0) size else size.dpToPxFloor()
}

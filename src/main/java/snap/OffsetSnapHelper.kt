/*
 * Snaps RecyclerView items to the centre, shifting the horizontal snap distance by half of
 * horizontalOffset. A fling moves exactly one item in its direction, kept inside the list's
 * bounds.
 */
package snap

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import kotlin.math.roundToInt

open class OffsetSnapHelper(
    private val horizontalOffset: Int
) : GravitySnapHelper(Gravity.CENTER) {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val result = super.calculateDistanceToFinalSnap(layoutManager, targetView)
        if (horizontalOffset != 0) {
            // Adds half the offset, rounded: an offset of 25 gives 12.5, rounded to 13, added to x
            // only.
            result[0] += (horizontalOffset / 2f).roundToInt()
        }
        return result
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // -1 means no target position, so no snap fling happens.
        val view = findSnapView(layoutManager) ?: return -1
        val currentPosition = layoutManager.getPosition(view)

        var viewAtPosition = -1

        if (layoutManager.canScrollHorizontally()) {
            // Zero velocity counts as forward, giving currentPosition + 1.
            viewAtPosition = if (velocityX < 0) {
                currentPosition - 1
            } else {
                currentPosition + 1
            }
        }

        // When both axes can scroll, this check runs second, so vertical velocity decides.
        if (layoutManager.canScrollVertically()) {
            viewAtPosition = if (velocityY < 0) {
                currentPosition - 1
            } else {
                currentPosition + 1
            }
        }

        // With itemCount 0 the clamp gives 0, then coerceAtMost(-1) yields -1.
        val itemCount = layoutManager.itemCount

        // Keep the target position inside [0, itemCount - 1]
        viewAtPosition = viewAtPosition.coerceAtLeast(0).coerceAtMost(itemCount - 1)
        return viewAtPosition
    }
}

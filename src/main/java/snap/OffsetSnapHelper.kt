package snap

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import r9.n_2

open class OffsetSnapHelper(
    private val horizontalOffset: Int
) : w3.a_2(Gravity.CENTER) {

    /**
     * Adds half the offset to the x snap distance, rounded. For example, an offset of 15 adds 8,
     * because 7.5 rounds up.
     */
    override fun c(layoutManager: RecyclerView.p_2, targetView: View): IntArray {
        val result = super.c(layoutManager, targetView)
        if (horizontalOffset != 0) {
            result[0] += (horizontalOffset / 2f).roundToInt()
        }
        return result
    }

    override fun h(
        layoutManager: RecyclerView.p_2,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // Without a snap view there is no target, so -1 is returned.
        val view = g(layoutManager) ?: return -1
        val currentPosition = layoutManager.C0(view)

        var viewAtPosition = -1

        // A fling moves one item from the snapped view, and zero velocity counts as forward. If
        // both axes scroll, the vertical check below overrides this result.
        if (layoutManager.G()) {
            viewAtPosition = if (velocityX < 0) {
                currentPosition - 1
            } else {
                currentPosition + 1
            }
        }

        if (layoutManager.H()) {
            viewAtPosition = if (velocityY < 0) {
                currentPosition - 1
            } else {
                currentPosition + 1
            }
        }

        val itemCount = layoutManager.a()

        // Keep the target position inside [0, itemCount - 1]
        viewAtPosition = n_2.j(itemCount - 1, n_2.f(viewAtPosition, 0))
        return viewAtPosition
    }
}

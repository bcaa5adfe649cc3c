/*
 * Folds drag events into one running value and reports it, minus the touch slop, once the slop is
 * crossed; reset restores the starting value before a new gesture.
 */
package gestures

internal class DragTracker(private val orientation: Orientation? = null) {

    private var dragPosition: Long = e0.g_2.b.c()

    // Removes the touch slop from the accumulated drag so the drag starts where the slop was crossed.
    private fun offsetAfterSlop(touchSlop: Float): Long {
        if (orientation != null) {
            // Moves the cross value toward zero by touchSlop, so 12 with slop 8 becomes 4 and -12
            // becomes -4.
            val crossAxis = crossAxisOf(dragPosition) - Math.signum(crossAxisOf(dragPosition)) * touchSlop
            val mainAxis = mainAxisOf(dragPosition)
            return if (orientation == Orientation.Horizontal) e0.h_2.a(crossAxis, mainAxis) else e0.h_2.a(mainAxis, crossAxis)
        }
        val position = dragPosition
        return e0.g_2.q(dragPosition, e0.g_2.s(e0.g_2.h(position, e0.g_2.k(position)), touchSlop))
    }

    fun onDrag(dragEvent: p0.B_2, touchSlop: Float): e0.g_2? {
        dragPosition = e0.g_2.r(dragPosition, e0.g_2.q(dragEvent.h(), dragEvent.k()))
        // Returns null below the slop; with no orientation e0.g_2.k of the value is compared,
        // otherwise only the absolute cross-axis part.
        return if ((if (orientation == null) e0.g_2.k(dragPosition) else Math.abs(crossAxisOf(dragPosition))) >= touchSlop) e0.g_2.d(offsetAfterSlop(touchSlop)) else null
    }

    fun mainAxisOf(offset: Long): Float {
        return if (orientation == Orientation.Horizontal) e0.g_2.n(offset) else e0.g_2.m(offset)
    }

    fun crossAxisOf(offset: Long): Float {
        return if (orientation == Orientation.Horizontal) e0.g_2.m(offset) else e0.g_2.n(offset)
    }

    fun reset() {
        dragPosition = e0.g_2.b.c()
    }
}

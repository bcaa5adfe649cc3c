package text.selection

/**
 * Handles pointer gestures that start and extend a selection.
 */
interface SelectionGestureHandler {
    /**
     * Positions are passed as Long values; each gesture step returns a Boolean.
     */
    fun onDown(downPosition: Long, adjustment: SelectionAdjustment): Boolean
    fun onDrag(dragPosition: Long, adjustment: SelectionAdjustment): Boolean
    fun canDragTo(dragPosition: Long): Boolean
    fun canStartAt(downPosition: Long): Boolean
    fun reset()
}

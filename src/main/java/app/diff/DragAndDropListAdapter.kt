/*
 * Adds vertical drag-to-reorder on top of ListDelegationAdapter, using an ItemTouchHelper that the
 * adapter attaches when it joins a RecyclerView. A drag starts only through startDrag. Each time
 * the row passes over another row, onMove is asked which pair of positions to exchange, and the
 * exchange is applied through moveItem and submitList. When the row is dropped, a copy of the
 * current list goes to onSave. The callback also animates translationZ to lift the dragged row and
 * settle it back down, driven by two flags shared by onSelectedChanged, onChildDraw and clearView.
 */
package app.diff

import android.graphics.Canvas
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloat
import app.ui.model.ListItem
import app.util.swapped

open class DragAndDropListAdapter(
    vararg delegates: ItemDelegate,
    private val onMove: (Int, Int, ListItem, ListItem) -> Pair<Int, Int>,
    private val onSave: (List<ListItem>) -> Unit
) : ListDelegationAdapter(*delegates) {

    /**
     * The helper is built on first access but does not attach itself; onAttachedToRecyclerView
     * links it to the list.
     */
    private val touchHelper by lazy { createTouchHelper(this) }

    private fun createTouchHelper(adapter: DragAndDropListAdapter): ItemTouchHelper {
        return ItemTouchHelper(DragAndDropCallback(adapter.onMove, adapter.onSave))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(viewHolder)
    }

    fun moveItem(from: Int, to: Int) {
        // toList copies currentList, so submitList receives a new list instance rather than the
        // one the adapter already holds.
        val newList = currentList.toList().swapped(from, to)
        submitList(newList)
    }

    private class DragAndDropCallback(
        private val onMove: (Int, Int, ListItem, ListItem) -> Pair<Int, Int>,
        private val onSave: (List<ListItem>) -> Unit
    ) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        0
    ) {
        /**
         * With long-press dragging off, a drag begins only when startDrag is called.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun isItemViewSwipeEnabled(): Boolean = false
        /**
         * isLifting asks the next onChildDraw to raise the row and isSettling asks it to lower it;
         * each flag is cleared once its animation starts.
         */
        private var isLifting = true
        private var isSettling = false
        private val animDuration = 200L

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)

            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                isLifting = true
                isSettling = false
            } else {
                isLifting = false
                isSettling = true
                // Any non-drag state drops the row's elevation at once, before the settle
                // animation runs.
                viewHolder?.itemView?.translationZ = 0f
            }
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // to lift up dragged item
            if (isLifting) {
                // The row rises 8 dp over 200 ms; clearing the flag right after means the
                // animation starts once per drag, not on every frame.
                viewHolder.itemView.animate()
                    .translationZ(8.dpToPxFloat())
                    .setDuration(animDuration)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
                isLifting = false
            }

            // to settle down dragged item
            if (isSettling) {
                viewHolder.itemView.animate()
                    .translationZ(0f)
                    .setDuration(animDuration)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
                // isLifting is re-armed so that the next drag lifts the row again.
                isLifting = true
                isSettling = false
            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val adapter = recyclerView.adapter as DragAndDropListAdapter

            val fromPos = viewHolder.bindingAdapterPosition
            val toPos = target.bindingAdapterPosition
            // If the slot is the same, or either holder has no adapter position, nothing moves and
            // false is reported to ItemTouchHelper.
            if (fromPos == toPos) return false
            if (fromPos == RecyclerView.NO_POSITION || toPos == RecyclerView.NO_POSITION) return false

            val currentList = adapter.currentList
            val fromItem = currentList[fromPos]
            val toItem = currentList[toPos]

            // onMove can remap or veto the move. For a drag from 2 over 3, returning (2, 3)
            // exchanges those two items and reports true, while returning (4, 4) cancels it.
            val newPositions = onMove(fromPos, toPos, fromItem, toItem)
            if (newPositions.first == newPositions.second) {
                return false
            }
            adapter.moveItem(newPositions.first, newPositions.second)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Requests the settle again so the next onChildDraw lowers the row after the drop.
            isSettling = true
            viewHolder.itemView.invalidate()
            viewHolder.itemView.requestLayout()

            super.clearView(recyclerView, viewHolder)

            val adapter = recyclerView.adapter as DragAndDropListAdapter
            // onSave receives a copy, so later submitList calls do not alter the list it was
            // given.
            val newList = adapter.currentList.toList()
            onSave(newList)
        }
    }
}

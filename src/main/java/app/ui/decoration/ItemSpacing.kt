package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor

/**
 * Puts spacing() pixels between neighbouring items of a horizontal row; nothing is added after
 * the last item.
 */
class ItemSpacing : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == (parent.adapter?.itemCount ?: 0) - 1) return
        outRect.right = spacing()
    }

    companion object {
        /** The gap between items, 8 dp in pixels. */
        fun spacing(): Int = 8.dpToPxFloor()
    }
}

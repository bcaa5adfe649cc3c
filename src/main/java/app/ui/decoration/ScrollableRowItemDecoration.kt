package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor

/**
 * Puts an 8 dp gap between neighbouring items of a scrollable row, along the scroll direction;
 * nothing is added after the last item.
 */
class ScrollableRowItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = 8.dpToPxFloor()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == (parent.adapter?.itemCount ?: 0) - 1) return
        if (parent.layoutManager?.canScrollHorizontally() == true) {
            outRect.right = spacing
        } else {
            outRect.bottom = spacing
        }
    }
}

package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor

/**
 * Puts an even gap around every item of a grid: half of the spacing (8 dp unless given) on each
 * side, so two neighbours end up one spacing apart. Without includeEdge the first item gets no gap
 * above it and the last item none below it.
 */
class SpacingItemDecoration(
    spacing: Int = 8.dpToPxFloor(),
    private val includeEdge: Boolean = true,
) : RecyclerView.ItemDecoration() {

    private val halfSpacing = spacing / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
        if (!includeEdge) {
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) outRect.top = 0
            if (position == state.itemCount - 1) outRect.bottom = 0
        }
    }
}

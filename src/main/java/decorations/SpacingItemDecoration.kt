package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor

/**
 * Puts an even gap around every item of a grid: half of the 8 dp spacing on each side, so two
 * neighbours end up 8 dp apart.
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    private val halfSpacing = 4.dpToPxFloor()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
    }
}

package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor

/**
 * Puts an 8 dp gap between neighbouring articles of a horizontal row; the row's own padding
 * insets the first and last one.
 */
class ArticleSpacingDecoration : RecyclerView.ItemDecoration() {

    private val spacing = 8.dpToPxFloor()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (isLast) 0 else spacing
    }
}

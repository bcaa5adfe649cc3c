package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor

/**
 * Spacing of the received-gifts list: side margins around every card and a gap between cards.
 */
class GiftsItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val horizontalSpacing = 16.dpToPxFloor()
    private val verticalSpacing = 8.dpToPxFloor()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(horizontalSpacing, if (position == 0) verticalSpacing else 0, horizontalSpacing, verticalSpacing)
    }
}

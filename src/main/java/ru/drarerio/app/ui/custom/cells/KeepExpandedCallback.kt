package ru.drarerio.app.ui.custom.cells

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Puts the sheet back into the expanded state whenever it leaves it. */
class KeepExpandedCallback(private val behavior: BottomSheetBehavior<FrameLayout>) :
    BottomSheetBehavior.BottomSheetCallback() {
    /**
     * Slide progress is ignored; only settled state changes matter.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    /**
     * Any state other than expanded, including collapsed or hidden after a swipe, is answered by
     * requesting expanded again.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}

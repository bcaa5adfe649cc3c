/*
 * Base for bottom-sheet dialog fragments that stay fully expanded. onCreate applies the app's
 * sheet style. On every global layout pass it finds the dialog's sheet frame, forces the behavior
 * to the expanded state and attaches a KeepExpandedCallback.
 */
package ru.drarerio.app.ui.custom.cells

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.drarerio.app.R

abstract class AlwaysExpandedBottomDialogFragment : BottomSheetDialogFragment() {

    private var keepExpandedCallback: BottomSheetBehavior.BottomSheetCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener { expandBottomSheet(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.App_BottomSheetDialog)
    }

    private fun expandBottomSheet(fragment: AlwaysExpandedBottomDialogFragment) {
        val dialog = fragment.dialog
        // Both lookups are asserted non-null, so this needs a created dialog that holds the
        // Material sheet container when layout fires.
        val bottomSheet = dialog!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Layout passes repeat, so the previous callback is removed first; otherwise each pass
        // would stack one more callback on the behavior.
        keepExpandedCallback?.let { bottomSheetBehavior.removeBottomSheetCallback(it) }
        val callback = KeepExpandedCallback(bottomSheetBehavior)
        keepExpandedCallback = callback
        bottomSheetBehavior.addBottomSheetCallback(callback)
    }
}

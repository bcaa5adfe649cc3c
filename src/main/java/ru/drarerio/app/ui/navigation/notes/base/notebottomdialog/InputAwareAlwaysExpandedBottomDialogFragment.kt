/*
 * Delays dialog dismissal by 300 ms whenever a view exists, disabling a subclass-chosen view
 * meanwhile, and dismisses at once when there is no view.
 */
package ru.drarerio.app.ui.navigation.notes.base.notebottomdialog

import android.view.View
import ru.drarerio.app.ui.custom.cells.AlwaysExpandedBottomDialogFragment

abstract class InputAwareAlwaysExpandedBottomDialogFragment : AlwaysExpandedBottomDialogFragment() {
    override fun dismiss() {
        val view = view
        if (view != null) {
            // Disable the view while the delayed dismiss is pending
            view.findViewById<View>(getDisabledViewId())?.isEnabled = false
            view.postDelayed({
                callSuperDismiss()
            }, 300)
        } else {
            callSuperDismiss()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate", "WeakerAccess")
    fun callSuperDismiss() {
        super.dismiss()
    }

    abstract fun getDisabledViewId(): Int
}

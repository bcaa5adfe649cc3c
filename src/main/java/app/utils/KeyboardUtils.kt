/*
 * Hides the soft keyboard for whichever view has focus in the given activity. A null activity or
 * no focused view leaves the keyboard alone.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(activity: Activity?) {
        if (activity != null && activity.currentFocus != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }

    }
}

/*
 * Describes one showcase step: its tag, optional anchor view, text resources, last-item flag and
 * display delay.
 */
package showcase2

import android.view.View
import app.tagging.Show

data class ShowCaseItem(
    val tag: Show,
    val view: View?,
    val title: Int,
    val description: Int,
    val isLastItem: Boolean,
    val delayBeforeDisplay: Long = 0
)

/*
 * Contract for showing a review prompt and remembering a pending review source.
 */
package app.utils

import android.app.Activity

interface ReviewPrompter {
    fun showPrompt(activity: Activity, type: ReviewSource)
    fun getPendingType(): ReviewSource?
    fun setPendingType(type: ReviewSource)
}

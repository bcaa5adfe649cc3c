/*
 * Builds a bare Intent that carries only a custom recreate-activity action string.
 */
package app.utils

import android.content.Intent

object RecreateIntents {
    val RecreateAction = "com.example.tracker.RECREATE_ACTIVITY"
    fun createRecreateIntent(): Intent {
        return Intent(RecreateAction)
    }
}

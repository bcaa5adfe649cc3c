/*
 * Saves a MotionLayout's transition start state, end state and progress as a nested Bundle under a
 * caller-chosen key, and restores them later. Restoring is applied at once only when the view is
 * laid out with no pending layout; otherwise it waits for the next layout pass.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf

fun MotionLayout.restoreWhenLaidOut(
    savedInstanceState: Bundle?,
    key: String
) {
    if (isLaidOut && !isLayoutRequested) {
        restoreState(savedInstanceState, key)
        return
    }
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing the listener first makes the restore run only once, on the first layout
            // change.
            v.removeOnLayoutChangeListener(this)
            this@restoreWhenLaidOut.restoreState(savedInstanceState, key)
        }
    })
}

fun MotionLayout.saveState(
    state: Bundle,
    key: String,
) {
    state.putBundle(
        key,
        bundleOf(
            CURRENT_STATE to startState,
            END_STATE to endState,
            PROGRESS to progress
        )
    )
}

private fun MotionLayout.restoreState(
    savedInstanceState: Bundle?,
    key: String
) {
    var transitionState =
        savedInstanceState?.getBundle(key)
    if (transitionState != null) {
        // -1 marks a missing id, so the transition is set only when both ids were saved.
        val startId = transitionState.getInt(CURRENT_STATE, -1).takeIf { it != -1 }
        val endId = transitionState.getInt(END_STATE, -1).takeIf { it != -1 }
        if (startId != null && endId != null) {
            setTransition(startId, endId)
        }
        // Progress is applied even when no transition was restored; -1f counts as absent.
        transitionState.getFloat(PROGRESS, -1f).takeIf { it != -1f }
            ?.let { progress ->
                this.progress = progress
            }
    }
}

private const val CURRENT_STATE = "motion.startState"
private const val END_STATE = "motion.endState"
private const val PROGRESS = "motion.progress"

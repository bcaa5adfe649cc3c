/*
 * Runs onUpdate when the owner resumes after a pause, but not on its first resume. The constructor
 * registers the observer, ON_PAUSE sets a flag, and ON_RESUME checks and clears it.
 */
package ru.drarerio.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class LifecycleAwareScreenUpdater(
        owner: LifecycleOwner,
        private val onUpdate: () -> Unit
) : LifecycleObserver {

    private var pending = false

    init {
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun scheduleUpdate() {
        // mark the screen to be updated once it is resumed again
        pending = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun update() {
        if (pending) {
            // The flag is cleared first, so a second resume without a pause in between does
            // nothing.
            pending = false
            onUpdate()
        }
    }
}

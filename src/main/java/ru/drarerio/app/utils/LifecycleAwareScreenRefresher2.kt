/*
 * Calls onUpdate when its lifecycle owner resumes after having been paused, so a screen reloads on
 * return. The first resume after attach does nothing, because no pause has been recorded yet.
 */
package ru.drarerio.app.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

class LifecycleAwareScreenRefresher2(private val onUpdate: () -> Unit): DefaultLifecycleObserver {

    private val pendingRefresh = AtomicBoolean()

    fun attach(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        pendingRefresh.set(true)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (pendingRefresh.get()) {
            // The flag is cleared before onUpdate runs, so one pause yields at most one refresh.
            pendingRefresh.set(false)
            onUpdate()
        }
    }
}

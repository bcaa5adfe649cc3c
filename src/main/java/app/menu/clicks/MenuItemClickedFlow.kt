/*
 * Turns clicks on a MenuItem into a conflated Flow: collecting it installs a listener, each click
 * the predicate accepts emits Unit, and the predicate's answer is returned to the menu.
 */
package app.menu.clicks

import android.os.Looper
import android.view.MenuItem
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

fun MenuItem.clicks(handled: (item: MenuItem) -> Boolean = { true }): Flow<Unit> = callbackFlow {
    // Collection must begin on the main thread, or check throws IllegalStateException.
    checkMainThread()
    setOnMenuItemClickListener { menuItem ->
        val isHandled = handled(menuItem)
        if (isHandled) {
            trySend(Unit)
        }
        return@setOnMenuItemClickListener isHandled
    }
    // Cancelling collection clears the listener.
    awaitClose {
        setOnMenuItemClickListener(null)
    }
}.conflate()

/**
 * Menu listeners may only be set from the main thread.
 */
private fun checkMainThread() {
    check(Looper.myLooper() == Looper.getMainLooper()) {
        "Expected to be called on the main thread but was " + Thread.currentThread().name
    }
}

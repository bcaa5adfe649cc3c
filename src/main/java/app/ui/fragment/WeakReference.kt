/*
 * Unwraps a weak reference, failing with IllegalStateException once cleared.
 */
package app.ui.fragment

import java.lang.ref.WeakReference

fun <T> WeakReference<T>.getOrThrow(): T =
    get() ?: error("Reference object has been cleared")

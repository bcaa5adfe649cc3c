/*
 * Swaps a list's contents while holding a lock on the list itself.
 */
package app.util

fun <T> MutableList<T>.replaceContents(elements: Collection<T>) {
    synchronized(this) {
        if (isNotEmpty()) {
            clear()
        }
        addAll(elements)
    }
}

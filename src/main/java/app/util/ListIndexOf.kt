/*
 * Finds the index of the first equal element, turning the -1 miss into null.
 */
package app.util

fun <T> List<T>.indexOfOrNull(element: T): Int? {
    return this.indexOfFirst { it == element }.takeUnless { it == -1 }
}

/*
 * Binary search on an ascending IntArray: returns the match's index, or -(insertionPoint + 1), so
 * a negative result means the value is absent.
 */
package collections

internal fun IntArray.binarySearch(element: Int): Int {
    var low = 0
    var high = size - 1
    while (low <= high) {
        val mid = (low + high).ushr(1) // safe from overflows
        val midVal = this[mid]
        when {
            element > midVal -> low = mid + 1
            element == midVal -> return mid
            else -> high = mid - 1
        }
    }
    return -(low + 1)  // key not found
}

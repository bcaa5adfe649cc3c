/*
 * Set that matches elements by reference (===). Elements are each wrapped in z1_2 and read back
 * via get(). They sit in an array kept parallel to hashes and sorted by the value of c_2.c, so add
 * binary-searches the hash, scans equal-hash neighbours, then shifts the tail right to insert.
 */
package collections

import M.c_2
import M.z1_2

internal class IdentityHashSet<T> {
    var entries = arrayOfNulls<z1_2<T>>(16)
        private set
    var hashes = IntArray(16)
        private set
    var size = 0

    /**
     * Returns the element's index, or -(insertionPoint + 1) when it is absent.
     */
    private fun findIndex(element: T, hash: Int): Int {
        val hashes = hashes
        var index = size
        var low = 0
        var high = index - 1

        // binary search for hash
        while (low <= high) {
            index = (low + high) ushr 1
            val midVal = hashes[index]

            when {
                midVal < hash -> low = index + 1

                midVal > hash -> high = index - 1

                // found hash, now linear search for element
                element === entries[index]?.get() -> return index

                else -> return findInCollision(index, element, hash)
            }
        }

        return -(low + 1)  // key not found
    }

    /**
     * Equal hashes are contiguous, so it walks left then right from the hit; when the element is
     * absent it returns -(end of run + 1), so the insert goes after the run.
     */
    private fun findInCollision(midIndex: Int, element: T, hash: Int): Int {
        var currentIndex = midIndex - 1

        while (currentIndex >= 0 && hashes[currentIndex] == hash) {
            if (entries[currentIndex]?.get() === element) {
                return currentIndex
            }
            currentIndex--
        }

        currentIndex = midIndex + 1
        while (currentIndex < size && hashes[currentIndex] == hash) {
            if (entries[currentIndex]?.get() === element) {
                return currentIndex
            }
            currentIndex++
        }

        return -(currentIndex + 1)
    }

    fun add(element: T): Boolean {
        var index = -1
        val size = size
        val hash = c_2.c(element)

        if (size > 0) {
            index = findIndex(element, hash)

            if (index >= 0) {
                return false  //current at index
            }
        }
        // Decodes the slot: -3 from findIndex becomes 2, and in an empty set the initial -1
        // becomes 0.
        index = -(index + 1)

        // When full, both arrays double, say from 16 to 32, and the split copies leave the gap at
        // index in one pass.
        if (size == entries.size) {
            val newSize = entries.size * 2
            val newEntries = arrayOfNulls<z1_2<T>>(newSize)
            val newHashes = IntArray(newSize)

            entries.copyInto(newEntries, index + 1, index, size)
            entries.copyInto(newEntries, 0, 0, index)

            hashes.copyInto(newHashes, index + 1, index, size)
            hashes.copyInto(newHashes, 0, 0, index)

            entries = newEntries
            hashes = newHashes
        } else {
            entries.copyInto(entries, index + 1, index, size)
            hashes.copyInto(hashes, index + 1, index, size)
        }

        entries[index] = z1_2(element)
        hashes[index] = hash

        this.size++

        return true
    }
}

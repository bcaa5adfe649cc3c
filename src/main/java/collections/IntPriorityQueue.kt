/*
 * Min-heap of ints where insert returns a handle that remove uses to delete that entry wherever
 * sifting has moved it. heap and handles are parallel by position, indices maps each live handle
 * back to its position, and swap updates all three together. Freed handles are reused through a
 * free list threaded through indices.
 */
package collections

internal class IntPriorityQueue {

    private var heap = IntArray(16)

    // handle stored at each heap position
    private var handles = IntArray(16)

    // heap position of each handle in use; for free handles, the next free handle
    private var indices = IntArray(16) { it + 1 }

    private var size = 0
    /**
     * indices starts as it + 1, so fresh handles come out as 0, 1, 2 in order.
     */
    private var freeHead = 0


    private fun takeFreeHandle(): Int {
        if (freeHead >= indices.size) {
            val newSize = indices.size * 2
            val newFree = IntArray(newSize) { it + 1 }
            indices.copyInto(newFree)
            indices = newFree
        }
        val handle = freeHead
        freeHead = indices[freeHead]
        return handle
    }

    /**
     * insert asks for only one more slot, so a single doubling always suffices.
     */
    private fun ensureCapacity(minCapacity: Int) {
        val oldCapacity = heap.size
        if (minCapacity <= oldCapacity) return
        val newCapacity = oldCapacity * 2
        val newHeap = IntArray(newCapacity)
        val newHandles = IntArray(newCapacity)
        heap.copyInto(newHeap)
        handles.copyInto(newHandles)
        heap = newHeap
        handles = newHandles
    }

    private fun releaseHandle(handle: Int) {
        indices[handle] = freeHead
        freeHead = handle
    }

    /**
     * Children of i are 2i+1 and 2i+2; from size/2 on, positions are leaves.
     */
    private fun siftDown(pos: Int) {
        var index = pos
        val half = size shr 1

        while (index < half) {
            val right = (index + 1) shl 1
            val left = right - 1

            val chosen = when {
                right < size && heap[right] < heap[left] -> right
                else -> left
            }

            if (heap[chosen] < heap[index]) {
                swap(chosen, index)
                index = chosen
            } else break
        }
    }

    private fun siftUp(pos: Int) {
        var index = pos
        val value = heap[pos]

        while (index > 0) {
            // Parent of i is (i-1)/2; for i = 4, (5 shr 1) - 1 = 1.
            val parent = ((index + 1) shr 1) - 1
            if (heap[parent] <= value) break

            swap(parent, index)
            index = parent
        }
    }

    private fun swap(i: Int, j: Int) {
        val valueTmp = heap[i]
        heap[i] = heap[j]
        heap[j] = valueTmp

        val handleTmp = handles[i]
        handles[i] = handles[j]
        handles[j] = handleTmp

        indices[handles[i]] = i
        indices[handles[j]] = j
    }

    fun insert(value: Int): Int {
        ensureCapacity(size + 1)
        val index = size++
        val handle = takeFreeHandle()

        heap[index] = value
        handles[index] = handle
        indices[handle] = index

        siftUp(index)
        return handle
    }

    fun peek(defaultValue: Int): Int =
        if (size > 0) heap[0] else defaultValue

    fun remove(handle: Int) {
        val index = indices[handle]
        // The moved last entry may be smaller or larger than its new neighbours, so both sifts
        // run.
        swap(index, size - 1)
        size--

        siftUp(index)
        siftDown(index)

        releaseHandle(handle)
    }

}

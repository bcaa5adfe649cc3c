/*
 * Keeps readers as bits of one mask: isReadBy tests for any overlapping bit, and addReader retries
 * compareAndSet until its bit is set or the swap succeeds.
 */
package collections

import M.h_2
import androidx.compose.runtime.snapshots.e_2

internal abstract class ReadersState: StateRecordHolder {

    private val readers = h_2(0)

    fun isReadBy(reader: Int): Boolean =
        (reader and e_2.a(readers.get())) != 0

    fun addReader(reader: Int) {
        while (true) {
            val snapshot = e_2.a(readers.get())

            if ((snapshot and reader) != 0) {
                break
            }

            val newReaders = e_2.a(snapshot or reader)

            if (readers.compareAndSet(snapshot, newReaders)) {
                break
            }
        }
    }

}

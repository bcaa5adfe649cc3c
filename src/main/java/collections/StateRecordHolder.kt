/*
 * Holds a mutable current n_2; mergeRecords returns null unless overridden.
 */
package collections

import androidx.compose.runtime.snapshots.n_2

internal interface StateRecordHolder {
    var current: n_2
    fun mergeRecords(previous: n_2, current: n_2, applied: n_2) : n_2? = null
}

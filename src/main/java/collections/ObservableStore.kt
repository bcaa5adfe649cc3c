/*
 * Extends v0_2 with one read-only property, stateRecordsForSnapshot, of type h1_2.
 */
package collections

import M.h1_2
import M.v0_2

internal interface ObservableStore<T> : v0_2<T> {
    val stateRecordsForSnapshot: h1_2<T>
}

/*
 * Orders filter values by count, largest first, by swapping the arguments given to compareValues.
 */
package app.filters

import app.filters2.ValueItem

class SortByCountDescComparator : Comparator<ValueItem.FilterValue> {
    override fun compare(o1: ValueItem.FilterValue, o2: ValueItem.FilterValue): Int {
        return compareValues(o2.count, o1.count)
    }
}

/*
 * Orders filter values by ascending priority, using the natural ordering of the priority values.
 */
package app.filters

import app.filters2.ValueItem

class SortByPriorityAscComparator : Comparator<ValueItem.FilterValue> {
    override fun compare(o1: ValueItem.FilterValue, o2: ValueItem.FilterValue): Int {
        return compareValues(o1.priority, o2.priority)
    }
}

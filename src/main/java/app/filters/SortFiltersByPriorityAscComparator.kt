/*
 * Orders whole filters, not their values, by ascending priority using natural ordering.
 */
package app.filters

import app.filters2.Filter

class SortFiltersByPriorityAscComparator : Comparator<Filter> {
    override fun compare(o1: Filter, o2: Filter): Int {
        return compareValues(o1.priority, o2.priority)
    }
}

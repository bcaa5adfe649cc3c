/*
 * Orders filter values by title in reverse natural order, by passing the second value to
 * compareValues first.
 */
package app.filters

import app.filters2.ValueItem

class SortByTitleDescComparator : Comparator<ValueItem.FilterValue> {
    override fun compare(o1: ValueItem.FilterValue, o2: ValueItem.FilterValue): Int {
        return compareValues(o2.title, o1.title)
    }
}

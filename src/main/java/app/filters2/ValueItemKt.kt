/*
 * Extension helpers that update the isActive flags of filter and sorting value lists by building
 * new lists with copy instead of editing items in place. setActive and deactivate rewrite a whole
 * list, merge copies another item's state into one item, and takeActive keeps the leading active
 * items up to a limit.
 */
package app.filters2

suspend fun List<ValueItem>.setActive(
    active: Boolean, id: String?, maxSelectCount: Int
): List<ValueItem> {
    val selectedValue = firstOrNull { it.id == id } ?: return this
    val isMultipleSelectionActive = maxSelectCount > 1
    // In multi-select mode the target can turn on only while fewer than maxSelectCount items are
    // active: with a limit of 3 and two active it turns on, but with three active it ends up off.
    val needSetActive = if (isMultipleSelectionActive) {
        count { it.isActive } < maxSelectCount
    } else true
    // Single-select mode clears every other item, while multi-select keeps the other items' flags
    // as they are.
    return map { item ->
        val itemActive = if (item.id == selectedValue.id) needSetActive && active
        else isMultipleSelectionActive && item.isActive
        when (item) {
            is ValueItem.FilterValue -> item.copy(isActive = itemActive)
            is ValueItem.SortingValue -> item.copy(isActive = itemActive)
        }
    }
}

suspend fun List<ValueItem>.deactivate(group: FilterAlias): List<ValueItem> {
    return map { item ->
        if (item.filterAlias != group) item
        else when (item) {
            is ValueItem.FilterValue -> item.copy(isActive = false)
            is ValueItem.SortingValue -> item.copy(isActive = false)
        }
    }
}

fun ValueItem.merge(other: ValueItem, ignoreCounters: Boolean): ValueItem {
    if (this == other) return this
    if (filterAlias != other.filterAlias) return this

    return when (this) {
        is ValueItem.FilterValue -> copy(
            isActive = other.isActive,
            count = if (ignoreCounters) count else (other as ValueItem.FilterValue).count,
        )
        is ValueItem.SortingValue -> copy(
            isActive = other.isActive,
            order = (other as ValueItem.SortingValue).order
        )
    }
}

fun <T : ValueItem> List<T>.takeActive(maxSelectCount: Int): List<T> {
    if (maxSelectCount <= 0) throw IllegalArgumentException("N should be greater than 0")
    return buildList<T> {
        this@takeActive.forEach {
            if (it.isActive) add(it)
            // Returns from takeActive as soon as the limit is reached, so the result holds the
            // first active items in list order.
            if (size == maxSelectCount) return this
        }
    }
}

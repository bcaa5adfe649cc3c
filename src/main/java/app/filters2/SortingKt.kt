/*
 * Helpers that reverse or set active sort orders, activate an option by id, and build the sort
 * query key.
 */
package app.filters2

/**
 * A null order flips each active value between ASCENDING and DESCENDING, leaving NONE; a non-null
 * order replaces every active value's order.
 */
fun Sorting.applyOrder(order: ValueItem.SortingValue.SortingOrder?): Sorting {
    val valueList = values.map {
        when (it.isActive) {
            true -> {
                val newOrder = order ?: when (it.order) {
                    ValueItem.SortingValue.SortingOrder.DESCENDING -> ValueItem.SortingValue.SortingOrder.ASCENDING
                    ValueItem.SortingValue.SortingOrder.ASCENDING -> ValueItem.SortingValue.SortingOrder.DESCENDING
                    else -> it.order
                }
                it.copy(order = newOrder)
            }
            else -> it
        }
    }
    return copy(values = valueList)
}

@Suppress("UNCHECKED_CAST")
suspend fun Sorting.setValueActive(id: String): Sorting {
    return copy(values = values.setActive(true, id, maxSelectCount) as List<ValueItem.SortingValue>)
}

fun Sorting?.getSortKey(): String? {
    // Null receiver or empty currentValues yields null.
    return this?.currentValues?.firstOrNull().toQueryParam()
}

fun ValueItem.SortingValue?.toQueryParam(): String? {
    return when {
        this == null -> null
        // Aliases containing relevance send no key; alias price with DESCENDING gives price_desc.
        this.alias.contains("relevance") -> null
        else -> {
            val suffix = when (order) {
                ValueItem.SortingValue.SortingOrder.DESCENDING -> "desc"
                ValueItem.SortingValue.SortingOrder.ASCENDING -> "asc"
                // NONE returns the bare alias.
                ValueItem.SortingValue.SortingOrder.NONE -> return alias
            }
            "${alias}_$suffix"
        }
    }
}

/**
 * Null when copyWithValues yields a non-Sorting.
 */
fun Sorting.asSorting(): Sorting? = copyWithValues() as? Sorting

/*
 * Extension helpers that merge two FilterItems value by value, and rebuild a Filter or Sorting
 * from its current values, giving null when none remain.
 */
package app.filters2

suspend fun FilterItem.mergeWith(other: FilterItem?, ignoreCounters: Boolean): FilterItem {
	// A null other or one with a different alias leaves the receiver unchanged.
	if (other == null || this.alias != other.alias) return this
	// Keyed by id for matching; if other repeats an id, the last value wins.
	val valuesMap = other.values.associateBy { it.id }
	val values = values.deactivate(alias).map {
		val otherValue = valuesMap[it.id]
		when {
			otherValue != null -> it.merge(otherValue, ignoreCounters)
			else -> it
		}
	}
	return when (this) {
		is Filter -> copy(values = values as List<ValueItem.FilterValue>)
		is Sorting -> copy(values = values as List<ValueItem.SortingValue>)
		else -> throw IllegalArgumentException("Unknown FilterItem: ${this::class.java.simpleName}")
	}
}

fun FilterItem.copyWithValues(): FilterItem {
	val currentValues = currentValues
	return when (this) {
		is Filter -> copy(values = currentValues as List<ValueItem.FilterValue>)
		is Sorting -> copy(values = currentValues as List<ValueItem.SortingValue>)
	}
}

fun FilterItem.copyIfNotEmpty(): FilterItem? = copyWithValues().takeIf { it.currentValues.isNotEmpty() }

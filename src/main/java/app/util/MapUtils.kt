package app.util

fun <K, V> Map<K, V>.withoutNullKeys(): Map<K, V> {
    // Null keys are filtered out first, so the !! never throws.
    return filterKeys { it != null }.mapKeys { it.key!! }
}

/**
 * A map that has uniq V value.
 *
 * @return null if value not found.
 */
fun <K, V> Map<K, V>.findKey(value: V): K? {
    // With duplicate values, the first entry in iteration order wins.
    return this.entries.find { entry -> entry.value == value }?.key
}

/**
 * Returns value associated with a key or throws exception.
 */
fun <K, V> Map<K, V>.getValueOrThrow(key: K): V {
    return requireNotNull(this[key]) {
        "Can't get a value for a key: $key"
    }
}

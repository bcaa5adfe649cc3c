package ordering

/**
 * Orders values by the ordinal that ordinalOf gives each of them.
 */
interface OrdinalComparator<T> : Comparator<T> {
    fun ordinalOf(obj: T): Int

    override fun compare(first: T, second: T): Int = ordinalOf(first).compareTo(ordinalOf(second))
}

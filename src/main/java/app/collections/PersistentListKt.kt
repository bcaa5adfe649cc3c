/*
 * Converts iterables into persistent lists and returns the input unchanged when it already is one.
 * A builder input is turned into a list by its own build(). A Collection is added in one addAll
 * call, and any other iterable is fed through a builder and then built.
 */
package app.collections

import implementations.ApiRequestBuilder

public fun <E> persistentListOf(): PersistentList<E> = ApiRequestBuilder.empty()

public fun <E> PersistentList<E>.addAllElements(elements: Iterable<E>): PersistentList<E> {
    return if (elements is Collection) {
        this.addAll(elements as Collection<E>)
    } else {
        val builder = this.builder()
        builder.addAll(elements)
        builder.build()
    }
}

public fun <T> Iterable<T>.toImmutableList(): ImmutableList<T> {
    val list = this as? ImmutableList<T>
    return list ?: this.toPersistentList()
}

public fun <T> Iterable<T>.toPersistentList(): PersistentList<T> {
    if (this is PersistentList<T>) return this
    val builder = this as? PersistentList.PersistentListBuilder<T>
    val list = builder?.build()
    return list ?: persistentListOf<T>().addAllElements(this)
}

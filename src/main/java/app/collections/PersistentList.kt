/*
 * Declares a read-only list that adds elements in bulk, returning a PersistentList, and provides a
 * mutable builder whose build() yields one.
 */
package app.collections

public interface PersistentList<out E> : ImmutableList<E> {

    public fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>
    public fun builder(): PersistentListBuilder<@UnsafeVariance E>

    public interface PersistentListBuilder<E> : MutableList<E> {
        public fun build(): PersistentList<E>
    }
}

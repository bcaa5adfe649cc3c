/*
 * Defines a read-only list whose subList returns a view that reads through to the source list by
 * shifting indices, without copying elements. A sublist taken from a view is built over the
 * original source with the offsets added together, so views never chain.
 */
package app.collections

import preconditions.ListPreconditions

public interface ImmutableList<out E> : List<E> {

    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> = SubList(this, fromIndex, toIndex)

    // Read-only view over the range [offset, end) of the source list.
    private class SubList<E>(private val source: ImmutableList<E>, private val offset: Int, toIndex: Int) :
        AbstractList<E>(), ImmutableList<E> {

        private val end: Int

        init {
            ListPreconditions.checkRangeBounds(offset, toIndex, source.size)
            this.end = toIndex
        }

        // Size is derived from the bounds; for example, offset 2 and end 5 give a size of 3.
        override val size: Int
            get() = end - offset

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            ListPreconditions.checkRangeBounds(fromIndex, toIndex, this.size)
            // The bounds are checked against this view's size and then shifted by offset; for
            // example, offset 2 with subList(1, 3) gives the range [3, 5) of source.
            return SubList(this.source, offset + fromIndex, offset + toIndex)
        }

        override fun get(index: Int): E {
            ListPreconditions.checkElementIndex(index, this.size)
            return this.source[offset + index]
        }
    }
}

/*
 * Works as a MutableList by forwarding each operation to a private ArrayList, and adds push, peek
 * and pop on its last element. Iterators and subList are backed by that same list, so changes made
 * through them change the stack.
 */
package app.text

open class StackList<E> : MutableList<E> {
    private val items = ArrayList<E>()

    override val size: Int
        get() = this.count()

    override fun add(index: Int, element: E) = this.items.add(index, element)

    override fun add(element: E): Boolean = this.items.add(element)

    override fun addAll(index: Int, elements: Collection<E>): Boolean = this.items.addAll(index, elements)

    override fun addAll(elements: Collection<E>): Boolean = this.items.addAll(elements)

    fun count(): Int = this.items.size

    override fun removeAt(index: Int): E = this.items.removeAt(index)

    override fun clear() = this.items.clear()

    override fun contains(element: E): Boolean {
        return this.items.contains(element)
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return this.items.containsAll(elements)
    }

    override fun get(index: Int): E = this.items.get(index)

    override fun indexOf(element: E): Int {
        return this.items.indexOf(element)
    }

    override fun isEmpty(): Boolean = this.items.isEmpty()

    /**
     * Removing through this iterator removes from the stack itself.
     */
    override fun iterator(): MutableIterator<E> = this.items.iterator()

    override fun lastIndexOf(element: E): Int {
        return this.items.lastIndexOf(element)
    }

    override fun listIterator(): MutableListIterator<E> = this.items.listIterator()

    override fun listIterator(index: Int): MutableListIterator<E> = this.items.listIterator(index)

    /**
     * Throws NoSuchElementException when the stack is empty.
     */
    fun peek(): E = this.last()

    /**
     * Reads the last element before removing it. On an empty stack, last() throws before any
     * removal.
     */
    fun pop(): E = this.last().also { this.removeAt(size - 1) }

    fun push(element: E) {
        this.add(element)
    }

    override fun remove(element: E): Boolean = this.items.remove(element)

    override fun removeAll(elements: Collection<E>): Boolean {
        return this.items.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return this.items.retainAll(elements)
    }

    override fun set(index: Int, element: E): E = this.items.set(index, element)

    /**
     * The view follows ArrayList rules: structural changes made directly to the stack invalidate
     * it.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<E> {
        return this.items.subList(fromIndex, toIndex)
    }
}

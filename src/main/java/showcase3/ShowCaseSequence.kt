/*
 * Serves tour steps one at a time from a queue of tags. getNextItem pops the next tag, has the
 * subclass's findItem build its item, and advances the step index after delivery. isLastStep
 * compares that index with the tag count taken at construction.
 */
package showcase3

import app.tagging.Show
import showcase2.ShowCaseItem
import java.util.LinkedList

abstract class ShowCaseSequence constructor(showCaseTags: List<Show>): showcase2.ShowCaseSequence {
    private val tags: List<Show>
    private val pending: LinkedList<Show>
    private var count = 0
    private var index = 0

    init {
        tags = showCaseTags
        // This queue is consumed as steps are served, while tags keeps the full list for getItems.
        pending = LinkedList(showCaseTags)
        countPending()
    }

    private fun countPending() {
        count = pending.size
    }

    final override fun getItems(): List<Show> {
        return tags
    }

    override fun getNextItem(callback: (ShowCaseItem?) -> Unit) {
        try {
            val tag = pending.remove()
            findItem(tag) { it: ShowCaseItem? ->
                callback(it)
                // Counted after delivery, so isLastStep called while an item is being built still
                // sees that item's index; with 3 tags, the step at index 2 is the last.
                index++
            }
        } catch (e: NoSuchElementException) {
            // No tags left: the sequence is finished
            callback(null)
        }
    }

    abstract fun findItem(tag: Show, callback: (ShowCaseItem?) -> Unit)

    protected fun isLastStep(): Boolean {
        return index == count - 1
    }
}

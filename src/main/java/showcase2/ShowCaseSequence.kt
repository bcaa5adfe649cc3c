package showcase2

import app.tagging.MainSection
import app.tagging.Show

interface ShowCaseSequence {
    fun getSequenceId(): MainSection

    // Registering a listener is optional; by default it is ignored.
    fun addListener(listener: SequenceListener) {}

    /**
     * The callback gets null when no items remain.
     */
    fun getNextItem(nextItem: (ShowCaseItem?) -> Unit)

    /**
     * The tags of all items, stored when the run finishes.
     */
    fun getItems(): List<Show>

    interface SequenceListener {
        fun onFinished()
    }
}

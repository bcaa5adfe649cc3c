/*
 * Extends the AppCompat edit text so other code can watch caret and selection moves. After the
 * base handling runs, each registered SelectionListener gets the same start and end offsets.
 */
package ru.drarerio.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class SelectionAwareEditText(
    context: Context,
    attrs: AttributeSet?
) : AppCompatEditText(context, attrs) {

    fun interface SelectionListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }

    /**
     * The list is built on first use. Listeners are kept in the order they were added, and the
     * same listener can be added twice.
     */
    private val listeners: MutableList<SelectionListener> by lazy {
        mutableListOf()
    }

    fun addSelectionListener(l: SelectionListener) {
        listeners += l
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // May run from the super constructor, before the listeners exist
        runCatching {
            listeners.forEach { listener ->
                listener.onSelectionChanged(selStart, selEnd)
            }
        }
    }
}

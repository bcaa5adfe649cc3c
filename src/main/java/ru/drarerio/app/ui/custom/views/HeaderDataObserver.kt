/*
 * Keeps a header item decoration in step with adapter data by handing the decoration the same list
 * view whenever its adapter reports a change. RecyclerView.addHeader creates one observer per
 * header and registers it on the adapter present at that moment, so the header follows only that
 * adapter.
 */
package ru.drarerio.app.ui.custom.views

import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import mappers.HeaderDecoration

/**
 * After every kind of adapter change, this runs header.onAdapterChanged(view) following the base callback.
 */
class HeaderDataObserver(
    private val header: HeaderDecoration,
    private val view: RecyclerView,
) : AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        header.onAdapterChanged(view)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        header.onAdapterChanged(view)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        header.onAdapterChanged(view)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
        header.onAdapterChanged(view)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        header.onAdapterChanged(view)
    }

    /**
     * This fires here too, although a policy change alters no items.
     */
    override fun onStateRestorationPolicyChanged() {
        super.onStateRestorationPolicyChanged()
        header.onAdapterChanged(view)
    }
}

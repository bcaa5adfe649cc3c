package ru.drarerio.app.ui.custom.views

import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import mappers.CommentMapper

/**
 * After every kind of adapter change, this runs header.n(view) following the base callback.
 */
class HeaderDataObserver(
    private val header: CommentMapper,
    private val view: RecyclerView,
) : AdapterDataObserver() {

    override fun a() {
        super.a()
        header.n(view)
    }

    override fun b(positionStart: Int, itemCount: Int) {
        super.b(positionStart, itemCount)
        header.n(view)
    }

    override fun d(positionStart: Int, itemCount: Int) {
        super.d(positionStart, itemCount)
        header.n(view)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
        header.n(view)
    }

    override fun f(positionStart: Int, itemCount: Int) {
        super.f(positionStart, itemCount)
        header.n(view)
    }

    override fun g() {
        super.g()
        header.n(view)
    }
}

package mappers

import androidx.recyclerview.widget.RecyclerView

/**
 * A header drawn by a RecyclerView item decoration (added with RecyclerView.addHeader);
 * onAdapterChanged is called with the list after every adapter change so the header can follow
 * the new items.
 */
abstract class HeaderDecoration : RecyclerView.ItemDecoration() {

    abstract fun onAdapterChanged(recyclerView: RecyclerView)
}

/*
 * Hosts a show's season list as a nested RecyclerView inside one row of the outer list. The
 * delegate passes the same nested adapter, the optional show colors and the SyncScrollListener to
 * every holder it creates. The holder wires these once in init, and binding only pushes the item's
 * saved scroll position to the listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.ui.base.BaseViewHolder
import app.ui.fragment.notifySyncListener
import app.ui.model.ListItem
import app.ui.model.ShowSeasonsItem
import app.utils.getSpanCount
import app.widget.SyncScrollListener
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowSeasonsBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * Список сезонов для просмотра.
 */
class SeasonsDelegate(
        private val adapter: ListDelegationAdapter,
        private val showColors: AdaptiveColors?,
        private val syncScrollListener: SyncScrollListener
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ShowSeasonsItem> {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_show_seasons, parent, false)
        return SeasonsViewHolder(v, adapter, showColors, syncScrollListener)
    }

    override fun isForType(item: ListItem): Boolean = item is ShowSeasonsItem

    class SeasonsViewHolder(
        itemView: View,
        adapter: ListDelegationAdapter,
        showColors: AdaptiveColors?,
        private val syncScrollListener: SyncScrollListener
    ) : BaseViewHolder<ShowSeasonsItem>(itemView) {

        private val binding by viewBinding(ItemShowSeasonsBinding::bind)

        /**
         * Setup runs once per holder because it depends only on constructor arguments, not on the
         * bound item.
         */
        init {
            binding.rvSeasons.let {
                it.adapter = adapter
                it.overScrollMode = getSpanCount()
                it.tag = "rv_show_seasons_item"
                it.notifySyncListener(syncScrollListener)
            }
            // Without show colors the layout's defaults stay; the background is replaced only when
            // colors.background is non-null.
            showColors?.let { colors ->
                binding.textTitle.setTextColor(colors.titleTextColor)
                colors.background?.let {
                    binding.root.setBackgroundColor(it)
                }
            }
        }

        override fun onBind(item: ShowSeasonsItem) {
            // Binding restores the saved scroll position through the listener rather than touching
            // the adapter.
            syncScrollListener.onPositionChanged(item.scrollPosition)
        }

        /**
         * Payloads are ignored and a full bind is done, which only restores the scroll position.
         */
        override fun onBindWithPayloads(item: ShowSeasonsItem, payloads: List<Any?>) {
            onBind(item)
        }
    }
}

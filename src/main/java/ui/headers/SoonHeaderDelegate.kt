/*
 * Renders a date header for DateHeaderItem entries. The delegate matches only that type and
 * inflates item_soon_header without attaching it to the parent. The holder writes both the title
 * and the count on every bind, so nothing carries over when a holder is reused.
 */
package ui.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.DateHeaderItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSoonHeaderBinding

class SoonHeaderDelegate : ItemDelegate() {
    override fun isForType(item: ListItem): Boolean {
        return item is DateHeaderItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<DateHeaderItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_soon_header, parent, false)
        return SoonHeaderViewHolder(view)
    }

    class SoonHeaderViewHolder(itemView : View) : BaseViewHolder<DateHeaderItem>(itemView) {

        private val binding by viewBinding(ItemSoonHeaderBinding::bind)

        override fun onBind(item: DateHeaderItem) {
            binding.textTitle.text = item.title
            // The count is shown through toString alone, with no number formatting and no plural
            // unit word, unlike the count headers in SimpleHeaderDelegate.
            binding.textCount.text = item.count.toString()
        }

    }
}

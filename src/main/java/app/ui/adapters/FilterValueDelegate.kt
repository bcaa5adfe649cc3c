/*
 * Shows one filter value row in the filter values list and reports taps on it. isForType claims
 * ValueItem entries, and createViewHolder inflates the row layout and wraps it in
 * FilterValueViewHolder. On each bind the holder sets the background from the active state and
 * fills in the title and count texts. Taps become select or deselect calls on the
 * FilterValueListener that the delegate passes into every holder it creates.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.filters2.FilterAlias
import app.filters2.ValueItem
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.vibrateClick
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFilterValueBinding
import ru.drarerio.app.ui.showfilters.filtervalues.FilterValuesFragment

class FilterValueDelegate(
    private val listener: FilterValuesFragment.FilterValueListener,
) : ItemDelegate() {
    /**
     * This matches every ValueItem subtype, including both FilterValue and SortingValue.
     */
    override fun isForType(item: ListItem): Boolean = item is ValueItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ValueItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_value, parent, false)
        return FilterValueViewHolder(view, listener)
    }

    private class FilterValueViewHolder(
        itemView: View,
        private val listener: FilterValuesFragment.FilterValueListener,
    ) : BaseViewHolder<ValueItem>(itemView) {
        private val binding by viewBinding(ItemFilterValueBinding::bind)

        /**
         * Each bind resets the background, both texts and the click listener, so a recycled row
         * keeps nothing from its previous item.
         */
        override fun onBind(item: ValueItem) =
            with(binding) {
                updateBackground(item.isActive)

                secondTextView.text =
                    if (item.filterAlias == FilterAlias.AUDIENCE) {
                        root.context.getString(R.string.filter_audience_status, item.title)
                    } else {
                        item.titleRes?.let { root.context.getString(it) } ?: item.title
                    }

                // A count shows only for a FilterValue whose count is above 0. A null or zero
                // count, or any other subtype, gives an empty string, which clears text left over
                // from recycling.
                firstTextView.text =
                    (item as? ValueItem.FilterValue)
                        ?.count
                        ?.takeIf { it > 0 }
                        ?.formatCount(true) ?: ""

                root.setOnClickListener { onItemClick(this, item, it) }
            }

        private fun onItemClick(
            binding: ItemFilterValueBinding,
            item: ValueItem,
            view: View,
        ) {
            // The click vibrates before the state check, so a tap that changes nothing still gives
            // feedback.
            binding.root.vibrateClick()

            // Tapping an active SortingValue does nothing. Tapping another active value deselects
            // it, and tapping any inactive value selects it.
            if (item.isActive) {
                if (item is ValueItem.SortingValue) {
                    return
                } else {
                    listener.onValueDeselected(item)
                }
            } else {
                listener.onValueSelected(item)
            }
        }

        /**
         * Active rows get the selected background colour. Inactive rows get a transparent colour,
         * which also undoes the colour left from an earlier bind.
         */
        private fun updateBackground(isActive: Boolean) {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (isActive) {
                        R.color.filter_selected_bg
                    } else {
                        R.color.shared_transparent
                    },
                ),
            )
        }
    }
}

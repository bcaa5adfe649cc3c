/*
 * Renders a LabeledFiltersItem as a title plus an HTML text of filter values, and turns a tap on
 * one value into a call of onFilterClick. The delegate keeps the optional label color and the
 * callback and passes both into each view holder it creates. onBind fills the views and registers
 * a link handler that receives a string id. onFilterSelected then resolves that id against the
 * item's values before reporting the title resource, the filter alias, and the chosen value's
 * title and alias.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.filters2.FilterAlias
import app.ui.base.BaseViewHolder
import app.ui.model.LabeledFiltersItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemLabeledFiltersBinding
import ru.drarerio.app.utils.extensions.setHtmlText

/**
 * Delegate for labeled filters display with clickable filter values
 */
class LabeledFiltersDelegate(
    private val labelTextColor: Int?,
    private val onFilterClick: (
        filterTitle: Int?,
        filterAlias: FilterAlias,
        filterText: String,
        filterValue: String
    ) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<LabeledFiltersItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_labeled_filters, parent, false)
        return LabeledFiltersViewHolder(view, labelTextColor, onFilterClick)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is LabeledFiltersItem
    }

    class LabeledFiltersViewHolder(
        itemView: View,
        private val labelTextColor: Int?,
        private val onFilterClick: (
            filterTitle: Int?,
            filterAlias: FilterAlias,
            filterText: String,
            filterValue: String
        ) -> Unit
    ) : BaseViewHolder<LabeledFiltersItem>(itemView) {

        private val binding: ItemLabeledFiltersBinding by viewBinding(ItemLabeledFiltersBinding::bind)

        @SuppressLint("SetTextI18n")
        override fun onBind(item: LabeledFiltersItem) {
            // Apply fixed label colors when a label color is set
            labelTextColor?.let { color ->
                binding.tvValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray))
                // Any non-null labelTextColor switches the views to the fixed gray, red and white
                // color resources; when it is null, the colors from the layout stay.
                binding.tvValue.setLinkTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                binding.firstLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            }

            // Set filter title
            binding.firstLabel.setText(item.filterTitleRes)

            // Set clickable filter values
            binding.tvValue.setHtmlText(item.buildLinksText(binding.root.context), true, false) {
                // The link text is built from the item's values using the root's context, and this
                // handler receives the id of the tapped link.
                onFilterSelected(item, it)
            }
        }

        /**
         * Handles filter value click by finding the selected value
         * and propagating the click event with all filter parameters
         */
        private fun onFilterSelected(item: LabeledFiltersItem, id: String) {
            // The first value whose alias equals the id wins. For values with aliases a and b, an
            // id of b reports b's title and alias, while an id matching no value makes the tap do
            // nothing.
            val selectedValue = item.values.firstOrNull { it.alias == id }
            if (selectedValue != null) {
                onFilterClick.invoke(
                    item.filterTitleRes,
                    item.filterAlias,
                    selectedValue.title,
                    selectedValue.alias
                )
            }
        }
    }
}

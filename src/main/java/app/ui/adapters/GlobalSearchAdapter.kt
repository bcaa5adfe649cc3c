/*
 * Shows a single action button in global search results, whose label and click are both chosen by
 * the item's GlobalSearchAction. The adapter builds each holder with the shared click callback.
 * Each bind sets the label and a listener that hands the action back to the caller.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.GlobalSearchItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemGlobalSearchBinding

class GlobalSearchAdapter(
    private val onClick: (GlobalSearchItem.GlobalSearchAction) -> Unit,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<GlobalSearchItem> =
        GlobalSearchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_global_search, parent, false),
            onClick
        )

    override fun isForType(item: ListItem): Boolean = item is GlobalSearchItem

    private class GlobalSearchViewHolder(
        itemView: View,
        private val onClick: (itemType: GlobalSearchItem.GlobalSearchAction) -> Unit,
    ) : BaseViewHolder<GlobalSearchItem>(itemView) {

        private val binding: ItemGlobalSearchBinding by viewBinding(ItemGlobalSearchBinding::bind)

        override fun onBind(item: GlobalSearchItem) {
            binding.button.setText(
                when (item.type) {
                    GlobalSearchItem.GlobalSearchAction.RESET_FILTERS -> R.string.global_search_reset_filters_button_text
                    GlobalSearchItem.GlobalSearchAction.OPEN_CATALOG -> R.string.global_search_open_catalog_button_text
                }
            )
            // The listener is replaced on every bind, so a recycled button reports the action of
            // the item bound last.
            binding.button.setOnClickListener {
                onClick(item.type)
            }
        }
    }
}

/*
 * Shows a two-chip row that switches between favorites and user collections. The holder styles
 * each chip as checked when the item's tab matches, and it forwards clicks to callbacks given at
 * construction. The checked state changes only when a new state is bound; the click callbacks
 * themselves do not touch it.
 */
package app.diff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.model.CollectionKind
import app.ui.model.CollectionsChipGroupState
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCollectionsChipGroupBinding
import ui.comments.styleFilterChip

class CollectionsChipAdapterDelegate(
    private val onFavoritesChipClick: () -> Unit,
    private val onUserCollectionsChipClick: () -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CollectionsChipGroupState> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_collections_chip_group, parent, false)
        return CollectionsChipViewHolder(view, onFavoritesChipClick, onUserCollectionsChipClick)
    }

    override fun isForType(item: ListItem) = item is CollectionsChipGroupState

    class CollectionsChipViewHolder(
        itemView: View,
        private val onFavoritesChipClick: () -> Unit,
        private val onUserCollectionsChipClick: () -> Unit
    ) : BaseViewHolder<CollectionsChipGroupState>(itemView) {

        private val binding by viewBinding(ItemCollectionsChipGroupBinding::bind)

        /**
         * Every bind restyles both chips and replaces their listeners, so at most one chip is
         * checked and stale listeners never survive recycling.
         */
        override fun onBind(item: CollectionsChipGroupState) {
            // Resource ids passed to the chip styling.
            binding.chipFavorites
                .styleFilterChip(
                    2131952064,
                    null,
                    checked = item.tab == CollectionKind.FAVORITES
                ).setOnClickListener {
                    onFavoritesChipClick()
                }
            // Same as the favorites chip, but checked for `USER_COLLECTIONS`.
            binding.chipUserCollections
                .styleFilterChip(
                    2131951818,
                    null,
                    checked = item.tab == CollectionKind.USER_COLLECTIONS
                ).setOnClickListener {
                    onUserCollectionsChipClick()
                }
        }
    }
}

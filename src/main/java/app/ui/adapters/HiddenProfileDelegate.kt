/*
 * Shows a hidden-profile placeholder whenever the list contains a GlobalSearchEmptyItem. The item
 * carries nothing that is read; onBind only wires the layout's action button to the
 * onBackButtonClick callback passed into the delegate. Any GlobalSearchEmptyItem handled by this
 * delegate is drawn with this layout.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.GlobalSearchEmptyItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemHiddenProfileBinding

class HiddenProfileDelegate(
    private val onBackButtonClick: () -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<GlobalSearchEmptyItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hidden_profile, parent, false)
        return HiddenProfileViewHolder(view, onBackButtonClick)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is GlobalSearchEmptyItem
    }

    private class HiddenProfileViewHolder(
        itemView: View,
        private val onBackButtonClick: () -> Unit
    ) : BaseViewHolder<GlobalSearchEmptyItem>(itemView) {

        private val binding by viewBinding(ItemHiddenProfileBinding::bind)

        /**
         * The item is unused. Only the click listener is set, and it is set again on every bind.
         */
        override fun onBind(item: GlobalSearchEmptyItem) {
            binding.actionButton.setOnClickListener {
                onBackButtonClick()
            }
        }
    }
}

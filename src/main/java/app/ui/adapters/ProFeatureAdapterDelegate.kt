/*
 * Shows a fixed explanatory text for pro-only features. The delegate claims
 * ProFeatureTextViewItem. The holder picks a string resource based on the item's
 * ProfileCommentsLimit type. For PROFILE_COMMENTS_LIMIT_NOT_PRO, that is the not-pro
 * comments-limit message.
 */
package app.ui.adapters

import app.ui.model.ListItem
import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.ProFeatureTextViewItem
import app.ui.model.UiItem
import app.model.ProfileCommentsLimit
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemTextViewProFeatureBinding
import app.ui.base.BaseViewHolder

class ProFeatureAdapterDelegate : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ProFeatureTextViewItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_view_pro_feature, parent, false)
        return ProFeatureViewHolder(view)
    }

    override fun isForType(item: ListItem): Boolean = item is ProFeatureTextViewItem

    private class ProFeatureViewHolder(
        itemView: View
    ) : BaseViewHolder<ProFeatureTextViewItem>(itemView) {

        private val binding by viewBinding(ItemTextViewProFeatureBinding::bind)

        override fun onBind(item: ProFeatureTextViewItem) {
            // The text is set only inside a branch. A type without a branch would keep whatever
            // text the layout or an earlier bind left in featureText.
            when (item.type) {
                ProfileCommentsLimit.PROFILE_COMMENTS_LIMIT_NOT_PRO -> {
                    binding.featureText.setText(R.string.profile_comments_limit_not_pro)
                }
            }
        }
    }
}

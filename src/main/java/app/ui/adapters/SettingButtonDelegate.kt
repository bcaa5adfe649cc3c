/*
 * Renders SettingButtonItem rows as a text button with an optional pro badge. The delegate passes
 * both handlers to every holder it creates. onBind resolves the title, always sets the tap handler
 * and sets the long press only when allowed.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.SettingButtonItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingButtonBinding

class SettingButtonDelegate(
    private val onClick: (SettingButtonItem) -> Unit,
    private val onLongClick: ((SettingButtonItem) -> Boolean)?,
) : ItemDelegate() {

    /**
     * The layout is inflated with attachToRoot false, and both handlers are passed through
     * unchanged.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingButtonItem> {
        return SettingButtonViewHolder(
            itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_setting_button, parent, false),
            onClick = onClick,
            onLongClick = onLongClick
        )
    }

    override fun isForType(item: ListItem): Boolean {
        return item is SettingButtonItem
    }

    class SettingButtonViewHolder(
        itemView: View,
        private val onClick: (SettingButtonItem) -> Unit,
        private val onLongClick: ((SettingButtonItem) -> Boolean)?,
    ) :
        BaseViewHolder<SettingButtonItem>(itemView) {

        private val binding by viewBinding(ItemSettingButtonBinding::bind)

        override fun onBind(item: SettingButtonItem) {
            // A non-null localeContext resolves the title string in place of the view's own
            // context.
            val context = item.localeContext ?: itemView.context
            binding.text.text = context.getString(item.title)
            binding.text.setOnClickListener {
                onClick(item)
            }
            // Long click is only set when a handler exists and the item allows it
            binding.text.setOnLongClickListener(
                onLongClick?.takeIf {
                    item.isLongClickable
                }?.let {
                    { _: View ->
                        it(item)
                    }
                }
            )
            // The badge is hidden with GONE, not INVISIBLE, so it takes no space when
            // isProRequired is false.
            binding.proBadge.visibility = if (item.isProRequired) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}

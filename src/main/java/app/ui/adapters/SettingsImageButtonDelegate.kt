/*
 * Shows a settings row made of a button label and an avatar image; the delegate claims
 * SettingsImageButtonItem entries and its view holder binds them. Only the
 * BUTTON_IMAGE_CHANGE_AVATAR type is handled, and any other type throws during bind. When a click
 * callback is supplied, taps on the row container and on the avatar both report the bound item to
 * it; when the callback is null, this code attaches no listeners.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.model.SettingsItem
import app.ui.base.BaseViewHolder
import app.ui.model.SettingsImageButtonItem
import app.ui.model.UiItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingsImageButtonBinding

class SettingsImageButtonDelegate(
    private val imageLoader: ImageLoader,
    private val onClickListener: ((SettingsImageButtonItem) -> Unit)?
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingsImageButtonItem> =
        SettingsImageButtonViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_settings_image_button, parent, false),
            imageLoader,
            onClickListener
        )

    override fun isForType(item: ListItem) = item is SettingsImageButtonItem

    class SettingsImageButtonViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onClickListener: ((SettingsImageButtonItem) -> Unit)?
    ) : BaseViewHolder<SettingsImageButtonItem>(itemView) {

        private val binding by viewBinding(ItemSettingsImageButtonBinding::bind)

        override fun onBind(item: SettingsImageButtonItem) {
            // A context supplied on the item takes priority over the view's own context, so the
            // label string is resolved from the item's resources.
            val context = item.localeContext ?: itemView.context
            when (item.type) {
                SettingsItem.BUTTON_IMAGE_CHANGE_AVATAR -> {
                    binding.button.text = context.getString(R.string.settings_change_avatar)
                    // The loader is assigned before bind so the avatar view already has it when
                    // bind runs.
                    binding.avatar.imageLoader = imageLoader
                    binding.avatar.bind(item.gender, false, false, item.avatar)
                    // The callback is fixed per holder, so either every bind wires both clicks or
                    // none does.
                    if (onClickListener != null) {
                        binding.container.setOnClickListener { onButtonClick(item) }
                        binding.avatar.setOnClickListener { onImageClick(item) }
                    }
                }
                else -> throw IllegalArgumentException("Unexpected type: ${item.type}")
            }
        }

        /**
         * Container and avatar taps deliver the same item, so the callback can't tell which view
         * was tapped.
         */
        private fun onButtonClick(item: SettingsImageButtonItem) {
            onClickListener?.invoke(item)
        }

        private fun onImageClick(item: SettingsImageButtonItem) {
            onClickListener?.invoke(item)
        }

    }

}

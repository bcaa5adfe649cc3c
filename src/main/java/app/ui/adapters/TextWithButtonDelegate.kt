/*
 * Shows a message with a single button for a TextWithButtonItem. onBind maps the item's type to a
 * string resource for the message and one for the button label, then passes the whole item to the
 * listener on click. Several types share one pair of strings. The too-many-episodes type reuses an
 * error title from DrareRioError.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.TextWithButtonItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.ItemTextWithButtonBinding

class TextWithButtonDelegate(
    private val listener: (TextWithButtonItem) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<TextWithButtonItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_with_button, parent, false)
        // The listener receives the full item, so the caller can branch on its type.
        return TextWithButtonViewHolder(view, listener)
    }

    override fun isForType(item: ListItem) = item is TextWithButtonItem

    class TextWithButtonViewHolder(
        itemView: View,
        private val listener: (TextWithButtonItem) -> Unit
    ) : BaseViewHolder<TextWithButtonItem>(itemView) {

        private val binding by viewBinding(ItemTextWithButtonBinding::bind)

        override fun onBind(item: TextWithButtonItem) {
            // Used as an expression over the enum with no else branch, so a new TextWithButtonType
            // will not compile until it is added to both mappings.
            val textRes: Int = when (item.type) {
                TextWithButtonItem.TextWithButtonType.NEW_USER_IN_SOON,
                TextWithButtonItem.TextWithButtonType.NEW_USER_IN_UNWATCHED,
                TextWithButtonItem.TextWithButtonType.NEW_USER_IN_PROFILE_SHOWS -> R.string.empty_unwatched_text
                // For TOO_MANY_EPISODES_IN_UNWATCHED, the message is
                // EPISODE_FAILED_TO_MANY_EPISODES.titleRes and the button reads R.string.error.
                TextWithButtonItem.TextWithButtonType.TOO_MANY_EPISODES_IN_UNWATCHED -> DrareRioError.EPISODE_FAILED_TO_MANY_EPISODES.titleRes
            }
            // Despite its name, titleRes is the button's label and is not shown as a separate
            // title.
            val titleRes: Int = when (item.type) {
                TextWithButtonItem.TextWithButtonType.NEW_USER_IN_SOON,
                TextWithButtonItem.TextWithButtonType.NEW_USER_IN_UNWATCHED,
                TextWithButtonItem.TextWithButtonType.NEW_USER_IN_PROFILE_SHOWS -> R.string.empty_unwatched_title
                TextWithButtonItem.TextWithButtonType.TOO_MANY_EPISODES_IN_UNWATCHED -> R.string.error
            }

            binding.text.setText(textRes)
            binding.button.setText(titleRes)
            // The listener is re-set on each bind, so a recycled holder reports the item it
            // currently shows.
            binding.button.setOnClickListener {
                listener(item)
            }
        }
    }
}

/*
 * Shows a card telling the user that a Pro period was given to them as a gift. The delegate claims
 * ProAsGiftItem entries, and the view holder builds a localized title from the remaining Pro days
 * and a description from the gift's length. It then forwards the two button taps to
 * ProAsGiftListener. All text comes from string and plural resources resolved through the view's
 * context.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ProAsGiftItem
import app.ui.model.UiItem
import settings.AppSettings.DateFormatter
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemProAsGiftBinding
import ru.drarerio.app.utils.extensions.setHtmlText

class ProAsGiftDelegate(
    private val listener: ProAsGiftListener
) : ItemDelegate() {

    interface ProAsGiftListener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ProAsGiftItem> =
        ProAsGiftViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pro_as_gift, parent, false),
            listener
        )

    override fun isForType(item: ListItem) = item is ProAsGiftItem

    class ProAsGiftViewHolder(
        itemView: View,
        private val listener: ProAsGiftListener
    ) : BaseViewHolder<ProAsGiftItem>(itemView) {

        private val binding by viewBinding(ItemProAsGiftBinding::bind)

        override fun onBind(item: ProAsGiftItem) {
            // Whole months are shown when the gift lasts at least 30 days, otherwise days
            val formattedDuration = if (item.giftDays / 30 > 0) {
                itemView.context.resources.getQuantityString(
                    R.plurals.months_plural, (item.giftDays / 30), (item.giftDays / 30)
                )
            } else {
                itemView.context.resources.getQuantityString(
                    R.plurals.day_plural, item.giftDays, item.giftDays
                )
            }

            // Counts of 1 and 2 use dedicated strings, lowercased with the locale from
            // DateFormatter.localizedFormat() and followed by a period. Any other count passes
            // leftProDays minus one to the day plural, so 5 is formatted as 4 days.
            val title = when (item.leftProDays) {
                1 -> itemView.context.getString(R.string.remains_one_day).lowercase(DateFormatter.localizedFormat()) + "."
                2 -> itemView.context.getString(R.string.remains_two_days).lowercase(DateFormatter.localizedFormat()) + "."
                else -> itemView.context.getString(
                    R.string.remains_many_days,
                    itemView.context.resources.getQuantityString(
                        R.plurals.day_plural, (item.leftProDays - 1), (item.leftProDays - 1)
                    )
                )
            }
            binding.titleText.text = title
            binding.tvDescriptionThird.setHtmlText(
                itemView.context.getString(R.string.gave_you_for_duration, formattedDuration),
                false
            )
            // The buttons are wired again on every bind, and the holder keeps no item state, so
            // the callbacks carry no arguments.
            binding.actionButton.setOnClickListener { onPrimaryButtonClick() }
            binding.closeButton.setOnClickListener { onSecondaryButtonClick() }
        }

        private fun onPrimaryButtonClick() {
            listener.onPrimaryClick()
        }

        private fun onSecondaryButtonClick() {
            listener.onSecondaryClick()
        }

    }
}
